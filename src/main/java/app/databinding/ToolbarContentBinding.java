/*
 * Holds the views of a screen with a ConstraintLayout root in two layouts told apart by variant,
 * and getRoot returns rootLayout for both. The type 1 constructor fills most fields with nine
 * ItemBinding rows. The type 0 constructor fills the same fields with views, a MediaSessionHost
 * and a TaggedHolder, so a field's real type depends on how the object was built.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.compat.TaggedHolder;
import app.data.MediaSessionHost;
import viewbinding.ViewBinding;

public final class ToolbarContentBinding implements ViewBinding {
    public final int variant;
    public final ConstraintLayout rootLayout;
    public final TextView titleView;
    /**
     * Typed ViewBinding, so both ItemBinding and TaggedHolder must be ViewBinding types for the
     * constructors to compile; variant 1 stores its fourth row here and variant 0 the
     * TaggedHolder.
     */
    public final ViewBinding nestedBinding;
    public final TextView subtitleView;
    public final Object extra;
    public final Toolbar toolbar;
    public final Object footer;
    public final Object statusView;
    public final Object firstList;
    public final Object profile;
    public final Object secondList;
    public final Object header;
    public final Object banner;
    public final Object avatar;

    @Override
    public View getRoot() {
        // The switch returns the same field in every case, so variant does not affect the root.
        switch (this.variant) {
            default:
                return this.rootLayout;
            case 1:
                return this.rootLayout;
        }
    }

    /**
     * type 1
     */
    public ToolbarContentBinding(ConstraintLayout constraintLayout, TextView textView, ConstraintLayout constraintLayout2, ItemBinding item1, ItemBinding item2, ItemBinding item3, ItemBinding item4, ItemBinding item5, ItemBinding item6, ItemBinding item7, ItemBinding item8, ItemBinding item9, Toolbar toolbar, TextView textView2) {
        this.variant = 1;
        this.rootLayout = constraintLayout;
        this.titleView = textView;
        this.profile = constraintLayout2;
        // The nine rows go into avatar, banner, header, nestedBinding, firstList, secondList,
        // statusView, footer and extra, in argument order.
        this.avatar = item1;
        this.banner = item2;
        this.header = item3;
        this.nestedBinding = item4;
        this.firstList = item5;
        this.secondList = item6;
        this.statusView = item7;
        this.footer = item8;
        this.extra = item9;
        this.toolbar = toolbar;
        this.subtitleView = textView2;
    }

    /**
     * type 0
     */
    public ToolbarContentBinding(ConstraintLayout constraintLayout, MediaSessionHost mediaSessionHost, View view, View view2, LinearLayout linearLayout, TaggedHolder view3, RecyclerView recyclerView, RecyclerView recyclerView2, Toolbar toolbar, TextView textView, TextView textView2, TextView textView3, TextView textView4, TextView textView5) {
        this.variant = 0;
        this.rootLayout = constraintLayout;
        this.profile = mediaSessionHost;
        this.avatar = view;
        this.banner = view2;
        this.header = linearLayout;
        this.nestedBinding = view3;
        this.firstList = recyclerView;
        this.secondList = recyclerView2;
        this.toolbar = toolbar;
        // The five TextViews go into titleView, subtitleView, statusView, footer and extra in
        // argument order; in variant 1 the last three of these fields hold rows instead.
        this.titleView = textView;
        this.subtitleView = textView2;
        this.statusView = textView3;
        this.footer = textView4;
        this.extra = textView5;
    }
}
