/*
 * Concrete RefreshListBinding that adds a dirty-flag word locked on this object. b0 sets the word
 * to 1 and then calls e0, V clears it, and Z reports whether it is non-zero. The static table
 * numbers a single view id as 1.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class RefreshListBindingImpl extends RefreshListBinding {
    public static final SparseIntArray viewIds;
    public long dirtyFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIds = sparseIntArray;
        sparseIntArray.put(2131297159, 1);
    }

    public RefreshListBindingImpl(Object obj, View view, RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout) {
        super(obj, view, recyclerView, swipeRefreshLayout);

    }

    @Override
    public final void V() {
        synchronized (this) {
            // Clearing under the lock makes the new value visible to any later Z call.
            this.dirtyFlags = 0;
        }
    }

    @Override
    public final boolean Z() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public final void b0() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        // Runs after the flag is set and the lock is released.
        e0();
    }

}
