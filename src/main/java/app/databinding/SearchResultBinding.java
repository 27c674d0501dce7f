/*
 * Base binding for a search-result page. It holds two leading TextViews, a FrameLayout, an
 * ImageView, a third TextView, a RecyclerView and a SwipeRefreshLayout. All of them are stored in
 * final fields in constructor order, after obj, 0 and view have been passed to d0.d_2.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public abstract class SearchResultBinding extends d0.d_2 {
    public static final int NO_ID = 0;
    public final TextView titleText;
    public final TextView subtitleText;
    public final FrameLayout container;
    public final ImageView iconView;
    public final TextView emptyText;
    public final RecyclerView recyclerView;
    public final SwipeRefreshLayout refreshLayout;

    public SearchResultBinding(Object obj, View view, TextView textView, TextView textView2, FrameLayout frameLayout, ImageView imageView, TextView textView3, RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout) {
        super(obj, 0, view);

        // Fields are filled by position, so the three TextView arguments must arrive in title,
        // subtitle, empty order; a swap compiles but binds the wrong views.
        this.titleText = textView;
        this.subtitleText = textView2;
        this.container = frameLayout;
        this.iconView = imageView;
        this.emptyText = textView3;
        this.recyclerView = recyclerView;
        this.refreshLayout = swipeRefreshLayout;
    }
}
