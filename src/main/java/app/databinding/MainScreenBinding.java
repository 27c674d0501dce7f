/*
 * Holds the views of one screen in two layouts, told apart by variant, with each field typed
 * broadly enough to take a different view in each. The type 0 constructor stores a
 * CoordinatorLayout that getRoot returns; the type 1 constructor stores a FrameLayout root in
 * containerView. A caller reading a field must know the variant to know its real type: listHost,
 * for example, is a RecyclerView in variant 0 and a FrameLayout in variant 1.
 */
package app.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.talvatro.tianju.ui.recommendlist.AUIVideoFunctionListView;
import com.talvatro.tianju.ui.view.LoadingProgressView;

import viewbinding.ViewBinding;

public final class MainScreenBinding implements ViewBinding {
    /**
     * Set only by the constructors, to 0 or 1; getRoot treats every value other than 0 like 1.
     */
    public final int variant;
    /**
     * An AppBarLayout in variant 0 and an AUIVideoFunctionListView in variant 1.
     */
    public final ViewGroup videoList;
    public final ViewGroup containerView;
    public final TextView countView;
    public final TextView durationView;
    public final View loadingView;
    public final TextView subtitleView;
    public final ImageView shareImage;
    public final ImageView playImage;
    public final ImageView avatarImage;
    public final TextView dateView;
    /**
     * The root in variant 0; variant 1 also stores a CoordinatorLayout here, but as an inner view,
     * not the root.
     */
    public final CoordinatorLayout coordinator;
    public final View progressRow;
    public final ImageView coverImage;
    public final View frameView;
    public final TextView titleView;
    public final View errorView;
    public final LinearLayout actionRow;
    public final ViewGroup listHost;
    /**
     * A SwipeRefreshLayout in variant 0 and a plain View in variant 1.
     */
    public final View footerView;
    public final Toolbar toolbar;
    public final View overlayView;

    @Override
    public View getRoot() {
        switch (this.variant) {
            case 0:
                return this.coordinator;
            default:
                // In variant 1, containerView is the FrameLayout root; in variant 0 it holds a
                // second CoordinatorLayout and this branch is not taken.
                return (FrameLayout) this.containerView;
        }
    }

    /**
     * type 1
     */
    public MainScreenBinding(FrameLayout containerView, AUIVideoFunctionListView videoList, ConstraintLayout frameView,
                             CoordinatorLayout coordinator, FrameLayout progressRow, ImageView coverImage,
                             ImageView avatarImage, ImageView playImage, ImageView shareImage, LinearLayout actionRow,
                             LinearLayout loadingView, LoadingProgressView errorView, Toolbar toolbar,
                             TextView titleView, TextView subtitleView, TextView durationView, TextView countView,
                             TextView dateView, FrameLayout overlayView, FrameLayout listHost, View footerView) {
        // Every argument is stored as given; the constructors do no null checks.
        this.variant = 1;
        this.containerView = containerView;
        this.videoList = videoList;
        this.frameView = frameView;
        this.coordinator = coordinator;
        this.progressRow = progressRow;
        this.coverImage = coverImage;
        this.avatarImage = avatarImage;
        this.playImage = playImage;
        this.shareImage = shareImage;
        this.actionRow = actionRow;
        this.loadingView = loadingView;
        this.errorView = errorView;
        this.toolbar = toolbar;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.durationView = durationView;
        this.countView = countView;
        this.dateView = dateView;
        this.overlayView = overlayView;
        this.listHost = listHost;
        this.footerView = footerView;
    }

    /**
     * type 0
     */
    public MainScreenBinding(CoordinatorLayout coordinator, AppBarLayout videoList, TextView titleView,
                             TextView subtitleView, CoordinatorLayout containerView, ImageView coverImage,
                             ImageView avatarImage, ImageView playImage, ImageView shareImage, RecyclerView listHost,
                             LinearLayout actionRow, SwipeRefreshLayout footerView, TextView durationView,
                             TextView countView, TextView dateView, Toolbar toolbar, TextView frameView,
                             TextView progressRow, TextView loadingView, TextView errorView, TextView overlayView) {
        // Several variant 0 TextViews land in fields named for other views, namely frameView,
        // progressRow, loadingView, errorView and overlayView.
        this.variant = 0;
        this.coordinator = coordinator;
        this.videoList = videoList;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.containerView = containerView;
        this.coverImage = coverImage;
        this.avatarImage = avatarImage;
        this.playImage = playImage;
        this.shareImage = shareImage;
        this.listHost = listHost;
        this.actionRow = actionRow;
        this.footerView = footerView;
        this.durationView = durationView;
        this.countView = countView;
        this.dateView = dateView;
        this.toolbar = toolbar;
        this.frameView = frameView;
        this.progressRow = progressRow;
        this.loadingView = loadingView;
        this.errorView = errorView;
        this.overlayView = overlayView;
    }
}
