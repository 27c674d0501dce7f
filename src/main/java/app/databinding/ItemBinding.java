/*
 * Holds the views of one list row (a ConstraintLayout root, an icon and a title and subtitle
 * TextView) and builds them from a row view that is already inflated. The three static factories
 * run the same three lookups in the same order: icon, then title, then subtitle. They differ only
 * in the icon id they require and in the variant number they store. Each one stops at the first
 * lookup that comes back null and throws, naming that id. getRoot goes through c(), which gives
 * back rootView whatever the variant.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ItemBinding implements androidx.viewbinding.ViewBinding {
    /**
     * Records which factory built this binding: 0 for bindItem, 1 for bindItemAlt, 2 for
     * bindItemCompact.
     */
    public final int variant;
    public final ConstraintLayout rootView;
    public final ImageView iconView;
    public final TextView titleView;
    public final TextView subtitleView;

    public ItemBinding(ConstraintLayout constraintLayout, ImageView imageView, TextView textView, TextView textView2, int i) {
        this.variant = i;
        this.rootView = constraintLayout;
        this.iconView = imageView;
        this.titleView = textView;
        this.subtitleView = textView2;

    }


    public static ItemBinding bindItem(View view) {
        // i always holds the id currently being checked. It is reassigned before each lookup, so
        // the exception at the end names the first view that was missing.
        int i = 2131296757;
        ImageView imageView = (ImageView) com.bumptech.glide.e_2.v(view, 2131296757);
        if (imageView != null) {
            i = 2131297644;
            TextView textView = (TextView) com.bumptech.glide.e_2.v(view, 2131297644);
            if (textView != null) {
                i = 2131297826;
                TextView textView2 = (TextView) com.bumptech.glide.e_2.v(view, 2131297826);
                if (textView2 != null) {
                    // The root is cast without a check, so a row whose root is not a
                    // ConstraintLayout fails here with ClassCastException rather than with the
                    // NullPointerException below.
                    return new ItemBinding((ConstraintLayout) view, imageView, textView, textView2, 0);
                }
            }
        }
        // Reached as soon as one lookup returns null; getResourceName turns the id left in i into
        // a readable resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static ItemBinding bindItemAlt(View view) {
        // Uses the same icon id as bindItemCompact, so the two factories accept the same rows and
        // differ only in the variant they record.
        int i = 2131296731;
        ImageView imageView = (ImageView) com.bumptech.glide.e_2.v(view, 2131296731);
        if (imageView != null) {
            i = 2131297644;
            TextView textView = (TextView) com.bumptech.glide.e_2.v(view, 2131297644);
            if (textView != null) {
                i = 2131297826;
                TextView textView2 = (TextView) com.bumptech.glide.e_2.v(view, 2131297826);
                if (textView2 != null) {
                    return new ItemBinding((ConstraintLayout) view, imageView, textView, textView2, 1);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * Identical lookups to bindItemAlt; only the stored variant, 2, tells the two results apart.
     */
    public static ItemBinding bindItemCompact(View view) {
        int i = 2131296731;
        ImageView imageView = (ImageView) com.bumptech.glide.e_2.v(view, 2131296731);
        if (imageView != null) {
            i = 2131297644;
            TextView textView = (TextView) com.bumptech.glide.e_2.v(view, 2131297644);
            if (textView != null) {
                i = 2131297826;
                TextView textView2 = (TextView) com.bumptech.glide.e_2.v(view, 2131297826);
                if (textView2 != null) {
                    return new ItemBinding((ConstraintLayout) view, imageView, textView, textView2, 2);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }


    /**
     * Every branch returns rootView, so the result does not depend on which factory built the
     * binding.
     */
    public final View c() {
        switch (this.variant) {
            case 1:
                return this.rootView;
            case 2:
                return this.rootView;
            default:
                return this.rootView;
        }
    }

    /** The row's value text (its subtitle), as the contact rows name it. */
    public final TextView getTvValue() {
        return this.subtitleView;
    }

    /**
     * Returns the same subtitleView as getTvValue, so text set through either name shows in the
     * same view.
     */
    public final TextView getValueText() {
        return this.subtitleView;
    }

    @Override
    public View getRoot() {
        // Delegates to c(), so any change to how c() picks a view also changes what getRoot
        // reports.
        return c();
    }
}
