/*
 * Binds one screen's views in two layouts, told apart by variant. The constructor whose first
 * argument is a LinearLayout stores variant 0 with that root. bind checks a NestedScrollView
 * hierarchy id by id and throws on the first id whose check fails; otherwise it calls the variant
 * 1 constructor with the scroll view as root. getRoot picks the root by variant, and the getters
 * at the end expose variant 1 text views under their own names, some through casts that need
 * variant 1.
 */
package app.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import viewbinding.ViewBinding;

public final class ListScreenBinding implements ViewBinding {
    /**
     * 0 when built by the constructor taking a LinearLayout first, 1 when built by bind; getRoot
     * switches on it, and several fields hold different view types for each value.
     */
    public final int variant;
    public final LinearLayout rootLayout;
    /**
     * An ImageView in variant 0; in variant 1, bind passes the root scroll view here as well as
     * into containerView.
     */
    public final View appBar;
    public final RecyclerView recyclerView;
    public final LinearLayout bottomBar;
    /**
     * A RecyclerView in variant 0 but a TextView in variant 1, which is why getTvTotalRevenue
     * casts it.
     */
    public final View scrollContainer;
    /**
     * A LinearLayout in variant 0; in variant 1 it is the root NestedScrollView that getRoot and
     * getTabContainer use.
     */
    public final ViewGroup containerView;
    public final ConstraintLayout constraintContent;
    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView labelView;
    /**
     * A Toolbar in variant 0 and a TextView in variant 1, which getTvPendingAmount reads through a
     * cast.
     */
    public final View toolbarView;
    public final TextView statusView;
    public final TextView priceView;
    public final TextView valueView;
    public final TextView countView;

    public ListScreenBinding(LinearLayout rootLayout, ImageView appBar, RecyclerView recyclerView, LinearLayout bottomBar,
            RecyclerView scrollContainer, LinearLayout containerView, ConstraintLayout constraintContent,
            TextView titleView, TextView subtitleView, TextView labelView, Toolbar toolbarView, TextView statusView,
            TextView priceView, TextView valueView, TextView countView) {
        // Variant 0 makes getRoot return rootLayout; every argument is stored as given, with no
        // null checks.
        this.variant = 0;
        this.rootLayout = rootLayout;
        this.appBar = appBar;
        this.recyclerView = recyclerView;
        this.bottomBar = bottomBar;
        this.scrollContainer = scrollContainer;
        this.containerView = containerView;
        this.constraintContent = constraintContent;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.labelView = labelView;
        this.toolbarView = toolbarView;
        this.statusView = statusView;
        this.priceView = priceView;
        this.valueView = valueView;
        this.countView = countView;
    }

    @Override
    public View getRoot() {
        // Any value other than 0 takes the default branch; the cast there holds for variant 1,
        // where containerView is the NestedScrollView root.
        switch (this.variant) {
            case 0:
                return rootLayout;
            default:
                return (NestedScrollView) containerView;
        }
    }

    public static ListScreenBinding bind(View rootView) {
        // i always holds the id being checked, so when a check fails the exception below names
        // that id; it starts at the first id so that a failure on the very first check is reported
        // too.
        int i = 2131296422;
        // Each id in turn is passed with the root to e_2.v and the result is null-checked; the
        // first null result ends the nesting and falls through to the throw. Ids whose result is
        // only tested, not assigned, must be present but are not kept in any field.
        TextView titleView = (TextView) com.bumptech.glide.e_2.v(rootView, 2131296422);
        if (titleView != null) {
            i = 2131296429;
            // The ConstraintLayout checked here is not stored; bind only requires it to be
            // present.
            if ((ConstraintLayout) com.bumptech.glide.e_2.v(rootView, 2131296429) != null) {
                i = 2131296827;
                if ((ImageView) com.bumptech.glide.e_2.v(rootView, 2131296827) != null) {
                    i = 2131296828;
                    if ((ImageView) com.bumptech.glide.e_2.v(rootView, 2131296828) != null) {
                        i = 2131296866;
                        if ((ImageView) com.bumptech.glide.e_2.v(rootView, 2131296866) != null) {
                            // Cast only after the first five checks pass; a root that is not a
                            // NestedScrollView throws ClassCastException here rather than the
                            // missing-view exception.
                            NestedScrollView scrollView = (NestedScrollView) rootView;
                            i = 2131297097;
                            // In variant 1, rootLayout is this inner LinearLayout, not the root,
                            // which is why getRoot does not return it for that variant.
                            LinearLayout rootLayout = (LinearLayout) com.bumptech.glide.e_2.v(rootView, 2131297097);
                            if (rootLayout != null) {
                                i = 2131297229;
                                LinearLayout bottomBar = (LinearLayout) com.bumptech.glide.e_2.v(rootView, 2131297229);
                                if (bottomBar != null) {
                                    i = 2131297257;
                                    RecyclerView recyclerView = (RecyclerView) com.bumptech.glide.e_2.v(rootView, 2131297257);
                                    if (recyclerView != null) {
                                        i = 2131297402;
                                        if ((LinearLayout) com.bumptech.glide.e_2.v(rootView, 2131297402) != null) {
                                            i = 2131297456;
                                            if ((ConstraintLayout) com.bumptech.glide.e_2.v(rootView, 2131297456) != null) {
                                                i = 2131297539;
                                                TextView subtitleView = (TextView) com.bumptech.glide.e_2.v(rootView, 2131297539);
                                                if (subtitleView != null) {
                                                    i = 2131297540;
                                                    if ((TextView) com.bumptech.glide.e_2.v(rootView, 2131297540) != null) {
                                                        i = 2131297570;
                                                        TextView labelView = (TextView) com.bumptech.glide.e_2.v(rootView, 2131297570);
                                                        if (labelView != null) {
                                                            i = 2131297571;
                                                            if ((TextView) com.bumptech.glide.e_2.v(rootView, 2131297571) != null) {
                                                                i = 2131297588;
                                                                if ((TextView) com.bumptech.glide.e_2.v(rootView, 2131297588) != null) {
                                                                    i = 2131297635;
                                                                    TextView statusView = (TextView) com.bumptech.glide.e_2.v(rootView, 2131297635);
                                                                    if (statusView != null) {
                                                                        i = 2131297722;
                                                                        // This ConstraintLayout is the one kept as
                                                                        // constraintContent; the one checked earlier is not
                                                                        // kept.
                                                                        ConstraintLayout constraintContent = (ConstraintLayout) com.bumptech.glide.e_2.v(rootView, 2131297722);
                                                                        if (constraintContent != null) {
                                                                            i = 2131297723;
                                                                            if ((TextView) com.bumptech.glide.e_2.v(rootView, 2131297723) != null) {
                                                                                i = 2131297803;
                                                                                TextView priceView = (TextView) com.bumptech.glide.e_2.v(rootView, 2131297803);
                                                                                if (priceView != null) {
                                                                                    i = 2131297804;
                                                                                    if ((TextView) com.bumptech.glide.e_2.v(rootView, 2131297804) != null) {
                                                                                        i = 2131297812;
                                                                                        TextView valueView = (TextView) com.bumptech.glide.e_2.v(rootView, 2131297812);
                                                                                        if (valueView != null) {
                                                                                            i = 2131297817;
                                                                                            TextView countView = (TextView) com.bumptech.glide.e_2.v(rootView, 2131297817);
                                                                                            if (countView != null) {
                                                                                                i = 2131297818;
                                                                                                if ((TextView) com.bumptech.glide.e_2.v(rootView, 2131297818) != null) {
                                                                                                    i = 2131297835;
                                                                                                    // Despite its local name this is a TextView, and it
                                                                                                    // becomes the scrollContainer field of the variant 1
                                                                                                    // binding.
                                                                                                    TextView scrollContainer = (TextView) com.bumptech.glide.e_2.v(rootView, 2131297835);
                                                                                                    if (scrollContainer != null) {
                                                                                                        i = 2131297836;
                                                                                                        if ((TextView) com.bumptech.glide.e_2.v(rootView, 2131297836) != null) {
                                                                                                            i = 2131297840;
                                                                                                            // Likewise a TextView, which is stored in the
                                                                                                            // toolbarView field.
                                                                                                            TextView toolbarView = (TextView) com.bumptech.glide.e_2.v(rootView, 2131297840);
                                                                                                            if (toolbarView != null) {
                                                                                                                i = 2131297841;
                                                                                                                if ((TextView) com.bumptech.glide.e_2.v(rootView, 2131297841) != null) {
                                                                                                                    // The scroll view fills both the containerView and
                                                                                                                    // appBar parameters, so in variant 1 getRoot and
                                                                                                                    // appBar return the same object; the remaining
                                                                                                                    // locals line up with the constructor's parameters
                                                                                                                    // by position.
                                                                                                                    return new ListScreenBinding(scrollView, titleView, scrollView,
                                                                                                                            rootLayout, bottomBar, recyclerView, subtitleView, labelView,
                                                                                                                            statusView, constraintContent, priceView, valueView, countView,
                                                                                                                            scrollContainer, toolbarView);
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a check failed; getResourceName turns the id held in i into its
        // resource name, and throws Resources.NotFoundException instead if the resources do not
        // know the id.
        String name = rootView.getResources().getResourceName(i);
        // Throws a NullPointerException whose message is "Missing required view with ID: "
        // followed by the resource name of the first absent id.
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    public ListScreenBinding(NestedScrollView containerView, TextView titleView, NestedScrollView appBar,
            LinearLayout rootLayout, LinearLayout bottomBar, RecyclerView recyclerView, TextView subtitleView,
            TextView labelView, TextView statusView, ConstraintLayout constraintContent, TextView priceView,
            TextView valueView, TextView countView, TextView scrollContainer, TextView toolbarView) {
        // Variant 1 makes getRoot return containerView cast to NestedScrollView; bind calls this
        // constructor.
        this.variant = 1;
        this.containerView = containerView;
        this.titleView = titleView;
        this.appBar = appBar;
        this.rootLayout = rootLayout;
        this.bottomBar = bottomBar;
        this.recyclerView = recyclerView;
        this.subtitleView = subtitleView;
        this.labelView = labelView;
        this.statusView = statusView;
        this.constraintContent = constraintContent;
        this.priceView = priceView;
        this.valueView = valueView;
        this.countView = countView;
        this.scrollContainer = scrollContainer;
        this.toolbarView = toolbarView;
    }

    // The creator centre's revenue panel (variant 1, creator_center_revenue) under the names
    // CreatorCenterDataHandler reads.
    public TextView getTvCommissionBalance() { return this.subtitleView; }
    /**
     * Each getter returns a stored field without any lookup, so for a binding from bind the result
     * is the view bind null-checked and is never null.
     */
    public TextView getTvBalanceOverview() { return this.statusView; }
    /**
     * The cast holds for variant 1, where toolbarView is a TextView; on a variant 0 binding it is
     * a Toolbar and the cast throws ClassCastException.
     */
    public TextView getTvPendingAmount() { return (TextView) this.toolbarView; }
    public TextView getTvTodayRevenue() { return this.priceView; }
    public TextView getTvYesterdayRevenue() { return this.valueView; }
    /**
     * As above, this is a TextView in variant 1 and a RecyclerView in variant 0, so only variant 1
     * passes the cast.
     */
    public TextView getTvTotalRevenue() { return (TextView) this.scrollContainer; }
    /** The data-scope tabs' row (bind checks it is there but keeps no field for it). */
    public LinearLayout getTabContainer() { return (LinearLayout) this.containerView.findViewById(com.talvatro.tianju.R.id.ccr_tabs); }
}
