/*
 * Base binding for a page made of a RecyclerView together with a SwipeRefreshLayout. It passes
 * obj, 0 and view to d0.d_2 and keeps both views in final fields.
 */
package app.databinding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public abstract class RefreshListBinding extends d0.d_2 {
    public static final int NO_ID = 0;
    public final RecyclerView recyclerView;
    public final SwipeRefreshLayout refreshLayout;

    public RefreshListBinding(Object obj, View view, RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout) {
        // Superclass construction comes first, so both fields are null while the d0.d_2
        // constructor runs.
        super(obj, 0, view);

        this.recyclerView = recyclerView;
        this.refreshLayout = swipeRefreshLayout;
    }
}
