/*
 * Concrete binding with no variables to bind: a single dirty flag records whether a rebind is
 * pending, and a static table maps four view ids to the indexes 1 to 4.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class RefreshListBindingImpl2 extends RefreshListBinding2 {
    public static final SparseIntArray viewIds;
    /**
     * 0 means nothing is pending, and invalidateAll sets it to 1; every read and write in this
     * class happens under the object's monitor.
     */
    public long dirtyFlags;

    @Override
    public final void executeBindings() {
        synchronized (this) {
            // No views depend on variables, so running the bindings only clears the flag.
            this.dirtyFlags = 0;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    public RefreshListBindingImpl2(Object bindingComponent, View root, ConstraintLayout rootLayout, ImageView imageView, RecyclerView listView, SwipeRefreshLayout refreshLayout) {
        super(bindingComponent, root, rootLayout, imageView, listView, refreshLayout);
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        // Called outside the synchronized block, so the lock is not held during the rebind
        // request.
        requestRebind();
    }

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIds = sparseIntArray;
        sparseIntArray.put(2131296671, 1);
        viewIds.put(2131296734, 2);
        viewIds.put(2131297410, 3);
        viewIds.put(2131297159, 4);
    }
}
