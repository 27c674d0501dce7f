/*
 * Abstract data binding for a layout with a ConstraintLayout root, an image, a list and a
 * swipe-refresh container. inflate goes through BindingInflater and casts the result, and the
 * getters expose the stored views plus one view looked up by id.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public abstract class RefreshListBinding2 extends binding.BindingInflater {
    public static final int UNSET;
    public final ConstraintLayout rootLayout;
    public final ImageView imageView;
    public final RecyclerView listView;
    public final SwipeRefreshLayout refreshLayout;

    static {
        UNSET = 0;
    }

    public RefreshListBinding2(Object bindingComponent, View root, ConstraintLayout rootLayout, ImageView imageView2, RecyclerView listView2, SwipeRefreshLayout refreshLayout2) {
        super(bindingComponent, 0, root);
        this.rootLayout = rootLayout;
        this.imageView = imageView2;
        this.listView = listView2;
        this.refreshLayout = refreshLayout2;
    }

    // MyFollowingActivity's inflate and names for the views.

    /** Inflates the following list (layout activity_my_following) through the app's binding mapper. */
    public static RefreshListBinding2 inflate(android.view.LayoutInflater inflater) {
        // The result is cast to this type, so the mapper must return a RefreshListBinding2 for
        // this layout or a ClassCastException follows.
        return (RefreshListBinding2) binding.BindingInflater.inflate(inflater, com.talvatro.tianju.R.layout.activity_my_following, null);
    }

    public ConstraintLayout getClRoot() {
        return rootLayout;
    }

    public RecyclerView getRecyclerView() {
        return listView;
    }

    /** The line above the list with the number of users followed. */
    public android.widget.TextView getEmptyView() {
        // Looked up through findViewById on each call, so it returns null when the root has no
        // view with that id.
        return getRoot().findViewById(com.talvatro.tianju.R.id.tv_following_total);
    }
}
