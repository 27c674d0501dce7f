/*
 * Concrete RefreshPageBinding with a dirty-flag word that is guarded by this object's monitor. b0
 * sets the word to 1 and then calls e0, V clears it, and Z tells whether it is non-zero. The
 * static table numbers one view id as 1.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class RefreshPageBindingImpl extends RefreshPageBinding {
    public static final SparseIntArray viewIds;
    public long dirtyFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIds = sparseIntArray;
        sparseIntArray.put(2131297159, 1);
    }

    public RefreshPageBindingImpl(Object obj, View view, RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout) {
        super(obj, view, recyclerView, swipeRefreshLayout);

    }

    @Override
    public final void V() {
        synchronized (this) {
            // After this reset, Z reports clean until b0 runs again.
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
        // The flag is already 1 when this runs, and the lock has been released.
        e0();
    }

}
