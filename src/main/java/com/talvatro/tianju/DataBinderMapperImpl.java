/*
 * Turns a layout resource id and the inflated root view into the matching generated binding
 * object. A static SparseIntArray maps each known layout id to a small case number, and
 * getDataBinder switches on that number. For each case it checks the root view's tag against the
 * expected "layout/<name>_0" string, gathers the child views, builds the binding and stores the
 * binding back on the view. The View[] overload of getDataBinder only checks tags and returns
 * null, and getLayoutId turns a layout name into an id through LayoutIds.layoutIdMap.
 */
package com.talvatro.tianju;

import util.StringUtils;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.talvatro.tianju.ui.view.CircleImageView;

import binding.ConfigHolder;
import binding.BindingInflater;

import app.databinding.RefreshListBindingImpl;
import app.databinding.ProfileBindingImpl;
import app.databinding.RefreshPageBindingImpl;
import app.databinding.UserCenterBindingImpl;
import app.databinding.SearchResultBinding;
import app.databinding.SearchResultBindingImpl;
import app.databinding.FrameContentBinding;
import app.databinding.RefreshListBindingImpl2;
import app.databinding.SimpleItemBindingImpl;
import app.databinding.ViewPagerBindingImpl;

import app.lazy.LayoutIds;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends ConfigHolder {
    // Maps layout resource ids to the binding case handled in getDataBinder.
    public static final SparseIntArray layoutIds = new SparseIntArray(14);

    static {
        // Case numbers start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can
        // mean "not a known layout". Keys mapped to 4, 5, 6, 10 and 13 have no case in the switch,
        // so they reach the default branch and getDataBinder returns null for them.
        layoutIds.put(2131492936, 1);
        layoutIds.put(2131492937, 2);
        layoutIds.put(2131492938, 3);
        layoutIds.put(2131492961, 4);
        layoutIds.put(2131492966, 5);
        layoutIds.put(2131492967, 6);
        layoutIds.put(2131492968, 7);
        layoutIds.put(2131492969, 8);
        layoutIds.put(2131492996, 9);
        layoutIds.put(2131493170, 10);
        layoutIds.put(2131493171, 11);
        layoutIds.put(2131493204, 12);
        layoutIds.put(2131493284, 13);
        layoutIds.put(2131493310, 14);
    }

    /**
     * The mappers this one depends on. The androidx data binding library's base adapters mapper
     * (not served here) maps none of this app's layouts, so the list is empty.
     */
    @Override
    public final List collectDependencies() {
        // The capacity of 1 only sizes the backing array. Nothing is added, so callers receive a
        // list with no entries.
        ArrayList arrayList = new ArrayList(1);
        return arrayList;
    }

    /**
     * Returns null when the layout id is unknown or its case has no branch. Throws
     * RuntimeException when the view has no tag, and IllegalArgumentException when the tag does
     * not name the expected layout. Otherwise it returns a new binding that is already stored on
     * the view and marked for a full rebind.
     */
    @Override
    public final BindingInflater getDataBinder(View view, int i) {
        // An unregistered id yields 0 here. For example, any id outside the fourteen keys returns
        // null before the view's tag is read.
        int i2 = layoutIds.get(i);
        if (i2 <= 0) {
            return null;
        }
        // The tag is checked before the switch. A null tag skips every case and ends in the else
        // branch's RuntimeException, even for case numbers that would otherwise return null.
        Object tag = view.getTag();
        if (tag != null) {
            switch (i2) {
                case 1:
                    // The tag must equal this exact string. Any other tag, including a different
                    // layout's tag on the same id, throws IllegalArgumentException, with the
                    // received tag joined to the message by StringUtils.withPrefix.
                    if ("layout/activity_my_following_0".equals(tag)) {
                        // bindChildren returns an array of 5 slots filled using the class's
                        // viewIds table. The casts below must match the view types at those slots,
                        // or a ClassCastException is thrown. Slots 1 and 3 are not passed to the
                        // constructor, and null means this layout declares no includes.
                        Object[] mapBindings = BindingInflater.bindChildren(view, 5, null, RefreshListBindingImpl2.viewIds);
                        RefreshListBindingImpl2 refreshListBindingImpl2 = new RefreshListBindingImpl2(null, view, (ConstraintLayout) mapBindings[0], (ImageView) mapBindings[2], (RecyclerView) mapBindings[4], (SwipeRefreshLayout) mapBindings[3]);
                        // -1 sets every bit of dirtyFlags, so every binding expression of the new
                        // object starts out dirty.
                        refreshListBindingImpl2.dirtyFlags = -1;
                        // Clearing the root's tag removes the "layout/..._0" marker once it has
                        // been checked. Setting key 2131296529 on the passed view then attaches
                        // this binding to it, so the view carries the binding object instead of
                        // the string.
                        refreshListBindingImpl2.getRoot().setTag((Object) null);
                        view.setTag(2131296529, refreshListBindingImpl2);
                        // invalidateAll is called only after the fields, tags and flags above are
                        // set, so any rebind it triggers sees a fully built object.
                        refreshListBindingImpl2.invalidateAll();
                        return refreshListBindingImpl2;
                    }
                    throw new IllegalArgumentException(StringUtils.withPrefix(tag, "The tag for activity_my_following is invalid. Received: "));
                case 2:
                    if ("layout/activity_my_likes_0".equals(tag)) {
                        // Unlike the other cases, this one passes the class's includes table, so
                        // slot 1 holds an included layout's binding object rather than a plain
                        // view. That is why it is cast to SearchResultBinding.
                        Object[] mapBindings2 = BindingInflater.bindChildren(view, 4, SimpleItemBindingImpl.includes, SimpleItemBindingImpl.viewIds);
                        SimpleItemBindingImpl simpleItemBindingImpl = new SimpleItemBindingImpl(view, (ImageView) mapBindings2[3], (ConstraintLayout) mapBindings2[0], (SearchResultBinding) mapBindings2[1], null);
                        simpleItemBindingImpl.dirtyFlags = -1;
                        simpleItemBindingImpl.getRoot().setTag((Object) null);
                        // The include (contentBinding) is bound with this binding: its rebinds run
                        // from this one's executeBindings.
                        view.setTag(2131296529, simpleItemBindingImpl);
                        simpleItemBindingImpl.invalidateAll();
                        return simpleItemBindingImpl;
                    }
                    throw new IllegalArgumentException(StringUtils.withPrefix(tag, "The tag for activity_my_likes is invalid. Received: "));
                case 3:
                    if ("layout/activity_my_purchases_0".equals(tag)) {
                        // Six slots are gathered, and slot 1 is the only one not passed on. Slot 0
                        // is the ConstraintLayout root, and slots 2 to 5 are the back image, two
                        // texts and the ViewPager2.
                        Object[] mapBindings3 = BindingInflater.bindChildren(view, 6, null, ViewPagerBindingImpl.viewIds);
                        ViewPagerBindingImpl viewPagerBindingImpl = new ViewPagerBindingImpl(null, view, (ConstraintLayout) mapBindings3[0], (ImageView) mapBindings3[2], (TextView) mapBindings3[3], (TextView) mapBindings3[4], (ViewPager2) mapBindings3[5]);
                        viewPagerBindingImpl.dirtyFlags = -1;
                        viewPagerBindingImpl.getRoot().setTag((Object) null);
                        view.setTag(2131296529, viewPagerBindingImpl);
                        viewPagerBindingImpl.invalidateAll();
                        return viewPagerBindingImpl;
                    }
                    throw new IllegalArgumentException(StringUtils.withPrefix(tag, "The tag for activity_my_purchases is invalid. Received: "));
                // 4, 5, 6: activity_watch_history, binge_history_placeholder_fragment_layout and
                // binge_library_fragment_layout carry no data-binding tag; their screens bind them
                // with view bindings (WatchHistoryBinding, BingeLibraryFragmentLayoutBinding).
                case 7:
                    if ("layout/binge_sub_list_fragment_layout_0".equals(tag)) {
                        // Here slot 0 is a SwipeRefreshLayout rather than a ConstraintLayout. Its
                        // tag is cleared through the refreshLayout field instead of through
                        // getRoot.
                        Object[] mapBindings7 = BindingInflater.bindChildren(view, 2, null, RefreshListBindingImpl.viewIds);
                        RefreshListBindingImpl refreshListBindingImpl = new RefreshListBindingImpl(null, view, (RecyclerView) mapBindings7[1], (SwipeRefreshLayout) mapBindings7[0]);
                        refreshListBindingImpl.dirtyFlags = -1;
                        refreshListBindingImpl.refreshLayout.setTag((Object) null);
                        view.setTag(2131296529, refreshListBindingImpl);
                        refreshListBindingImpl.invalidateAll();
                        return refreshListBindingImpl;
                    }
                    throw new IllegalArgumentException(StringUtils.withPrefix(tag, "The tag for binge_sub_list_fragment_layout is invalid. Received: "));
                case 8:
                    if ("layout/binge_watch_fragment_layout_0".equals(tag)) {
                        // Sixteen slots are gathered but only twelve are passed. Slots 1, 2, 7 and
                        // 10 are collected and then left unused by this binding.
                        Object[] mapBindings8 = BindingInflater.bindChildren(view, 16, null, ProfileBindingImpl.viewIds);
                        ProfileBindingImpl profileBindingImpl = new ProfileBindingImpl(null, view, (ConstraintLayout) mapBindings8[0], (TextView) mapBindings8[11], (TextView) mapBindings8[12], (TextView) mapBindings8[13], (RecyclerView) mapBindings8[15], (LinearLayout) mapBindings8[4], (LinearLayout) mapBindings8[6], (LinearLayout) mapBindings8[5], (LinearLayout) mapBindings8[3], (SwipeRefreshLayout) mapBindings8[14], (TextView) mapBindings8[9], (TextView) mapBindings8[8]);
                        profileBindingImpl.dirtyFlags = -1;
                        profileBindingImpl.getRoot().setTag((Object) null);
                        view.setTag(2131296529, profileBindingImpl);
                        profileBindingImpl.invalidateAll();
                        return profileBindingImpl;
                    }
                    throw new IllegalArgumentException(StringUtils.withPrefix(tag, "The tag for binge_watch_fragment_layout is invalid. Received: "));
                case 9:
                    if ("layout/fans_list_tab_fragment_layout_0".equals(tag)) {
                        Object[] mapBindings9 = BindingInflater.bindChildren(view, 2, null, RefreshPageBindingImpl.viewIds);
                        // The constructor takes the same shape as case 7: a RecyclerView at slot 1
                        // inside a SwipeRefreshLayout at slot 0. The class is a different binding
                        // type, however.
                        RefreshPageBindingImpl refreshPageBindingImpl = new RefreshPageBindingImpl(null, view, (RecyclerView) mapBindings9[1], (SwipeRefreshLayout) mapBindings9[0]);
                        refreshPageBindingImpl.dirtyFlags = -1;
                        refreshPageBindingImpl.refreshLayout.setTag((Object) null);
                        view.setTag(2131296529, refreshPageBindingImpl);
                        refreshPageBindingImpl.invalidateAll();
                        return refreshPageBindingImpl;
                    }
                    throw new IllegalArgumentException(StringUtils.withPrefix(tag, "The tag for fans_list_tab_fragment_layout is invalid. Received: "));
                // 10: message_fragment_layout is not among the resources; no screen inflates it.
                case 11:
                    if ("layout/mine_fragment_layout_0".equals(tag)) {
                        // Thirty-seven slots are gathered. The constructor takes 25 of them in the
                        // order its parameters require, which is not slot order, so each index
                        // must stay paired with its parameter position when the layout changes.
                        Object[] mapBindings11 = BindingInflater.bindChildren(view, 37, null, UserCenterBindingImpl.viewIds);
                        UserCenterBindingImpl userCenterBindingImpl = new UserCenterBindingImpl(null, view, (ConstraintLayout) mapBindings11[25], (ConstraintLayout) mapBindings11[21], (ConstraintLayout) mapBindings11[0], (CircleImageView) mapBindings11[5], (ImageView) mapBindings11[4], (ImageView) mapBindings11[31], (ImageView) mapBindings11[3], (LinearLayout) mapBindings11[30], (LinearLayout) mapBindings11[28], (LinearLayout) mapBindings11[29], (ConstraintLayout) mapBindings11[16], (LinearLayout) mapBindings11[35], (RecyclerView) mapBindings11[34], (SwipeRefreshLayout) mapBindings11[2], (TextView) mapBindings11[36], (TextView) mapBindings11[20], (TextView) mapBindings11[7], (TextView) mapBindings11[6], (TextView) mapBindings11[24], (TextView) mapBindings11[12], (TextView) mapBindings11[11], (TextView) mapBindings11[10], (TextView) mapBindings11[9], (TextView) mapBindings11[14], (TextView) mapBindings11[13]);
                        userCenterBindingImpl.dirtyFlags = -1;
                        // The cleared tag belongs to profileLayout, not to getRoot as in most
                        // other cases.
                        userCenterBindingImpl.profileLayout.setTag((Object) null);
                        view.setTag(2131296529, userCenterBindingImpl);
                        userCenterBindingImpl.invalidateAll();
                        return userCenterBindingImpl;
                    }
                    throw new IllegalArgumentException(StringUtils.withPrefix(tag, "The tag for mine_fragment_layout is invalid. Received: "));
                case 12:
                    if ("layout/my_purchase_list_fragment_0".equals(tag)) {
                        Object[] mapBindings12 = BindingInflater.bindChildren(view, 8, null, SearchResultBindingImpl.viewIds);
                        // Slot 0, the ConstraintLayout root, is not a constructor argument. This
                        // binding therefore has no field for it, and its tag is cleared straight
                        // from the array.
                        SearchResultBindingImpl searchResultBindingImpl = new SearchResultBindingImpl(null, view, (TextView) mapBindings12[2], (TextView) mapBindings12[4], (FrameLayout) mapBindings12[1], (ImageView) mapBindings12[5], (TextView) mapBindings12[3], (RecyclerView) mapBindings12[7], (SwipeRefreshLayout) mapBindings12[6]);
                        searchResultBindingImpl.dirtyFlags = -1;
                        ((ConstraintLayout) mapBindings12[0]).setTag((Object) null);
                        // bindRoot replaces the setTag call used by the other cases to attach the
                        // binding to the view.
                        searchResultBindingImpl.bindRoot(view);
                        searchResultBindingImpl.invalidateAll();
                        return searchResultBindingImpl;
                    }
                    throw new IllegalArgumentException(StringUtils.withPrefix(tag, "The tag for my_purchase_list_fragment is invalid. Received: "));
                // 13: search_layout is not among the resources; the search screen binds
                // activity_search with SearchActivityBinding.
                case 14:
                    if ("layout/view_long_press_speed_guide_0".equals(tag)) {
                        // Three slots are gathered using this class's sViewsWithIds table, and
                        // only slot 0, the FrameLayout container, is used.
                        Object[] mapBindings13 = BindingInflater.bindChildren(view, 3, null, FrameContentBinding.sViewsWithIds);
                        FrameContentBinding frameContentBinding = new FrameContentBinding(null, view, (FrameLayout) mapBindings13[0]);
                        frameContentBinding.dirtyFlags = -1;
                        frameContentBinding.container.setTag((Object) null);
                        view.setTag(2131296529, frameContentBinding);
                        frameContentBinding.invalidateAll();
                        return frameContentBinding;
                    }
                    throw new IllegalArgumentException(StringUtils.withPrefix(tag, "The tag for view_long_press_speed_guide is invalid. Received: "));
                // Reached for case numbers 4, 5, 6, 10 and 13, which have no branch. Execution
                // falls out of the switch to the final return null.
                default:
                    break;
            }
        } else {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    /**
     * Checks only the first view of a multi-root layout, so a missing tag on any later view goes
     * unnoticed. This method never builds a binding.
     */
    public final BindingInflater getDataBinder(View[] viewArr, int i) {
        // Returning early on an empty array avoids reading viewArr[0] when there is no view to
        // read.
        if (viewArr.length == 0) {
            return null;
        }
        // The RuntimeException is thrown only when the id is registered and the first view lacks a
        // tag. An unknown id or a tagged view falls through to return null.
        if (layoutIds.get(i) > 0 && viewArr[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    public final int getLayoutId(String str) {
        // A null name gives 0 without touching the map. This is the same result an unknown name
        // gets.
        if (str == null) {
            return 0;
        }
        // The map is read with a cast to Integer. A name that is absent gives null here, and 0 is
        // returned below, so 0 is the only "not found" value callers see.
        Integer num = (Integer) LayoutIds.layoutIdMap.get(str);
        if (num != null) {
            return num.intValue();
        }
        return 0;
    }
}
