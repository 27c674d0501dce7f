/*
 * Base binding for a page holding a RecyclerView and a SwipeRefreshLayout. Both views go into
 * final fields after obj, 0 and view have been passed to d0.d_2.
 */
package app.databinding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public abstract class RefreshPageBinding extends d0.d_2 {
    public static final int NO_ID = 0;
    public final RecyclerView recyclerView;
    public final SwipeRefreshLayout refreshLayout;

    public RefreshPageBinding(Object obj, View view, RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout) {
        // Both fields are assigned only after this call returns, so they are unset during
        // superclass construction.
        super(obj, 0, view);

        this.recyclerView = recyclerView;
        this.refreshLayout = swipeRefreshLayout;
    }
}
