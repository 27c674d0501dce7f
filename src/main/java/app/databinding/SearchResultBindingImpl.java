/*
 * Concrete SearchResultBinding with a dirty-flag word that is guarded by this object's monitor. b0
 * sets the word to 1 and then calls e0, V clears it, and Z reports whether it is non-zero. A
 * static table gives seven view ids the numbers 1 to 7, in put order.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class SearchResultBindingImpl extends SearchResultBinding {
    public static final SparseIntArray viewIds;
    /**
     * Zero means clean; each access here is made while holding the lock on this.
     */
    public long dirtyFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIds = sparseIntArray;
        sparseIntArray.put(2131296618, 1);
        viewIds.put(2131296616, 2);
        viewIds.put(2131296622, 3);
        viewIds.put(2131296617, 4);
        viewIds.put(2131296620, 5);
        viewIds.put(2131297410, 6);
        viewIds.put(2131297159, 7);
    }

    public SearchResultBindingImpl(Object obj, View view, TextView textView, TextView textView2, FrameLayout frameLayout, ImageView imageView, TextView textView3, RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout) {
        super(obj, view, textView, textView2, frameLayout, imageView, textView3, recyclerView, swipeRefreshLayout);

    }

    @Override
    public final void V() {
        synchronized (this) {
            // After this reset, Z returns false until b0 runs again.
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
            // Replaces any earlier value with exactly 1 rather than adding bits.
            this.dirtyFlags = 1;
        }
        // Called outside the lock, after the flag is set, so Z already reports dirty if it is
        // called during e0.
        e0();
    }

}
