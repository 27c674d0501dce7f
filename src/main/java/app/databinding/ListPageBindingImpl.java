/*
 * Concrete binding for a list page. It passes thirteen views to ListPageBinding and keeps a
 * dirty-flag word that is guarded by this object's monitor. b0 sets the flags to 1 and then calls
 * e0, V clears them, and Z reports whether any bit is set. A static table gives seventeen view ids
 * the numbers 1 to 17.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class ListPageBindingImpl extends ListPageBinding {
    /**
     * Filled once, when the class loads; each id gets the number of its put call, counting from 1
     * in the order listed.
     */
    public static final SparseIntArray viewIds;
    /**
     * Zero means clean. Every method here reads or writes it only inside synchronized(this).
     */
    public long dirtyFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIds = sparseIntArray;
        sparseIntArray.put(2131296862, 1);
        viewIds.put(2131297684, 2);
        viewIds.put(2131297667, 3);
        viewIds.put(2131296478, 4);
        viewIds.put(2131296661, 5);
        viewIds.put(2131296662, 6);
        viewIds.put(2131296764, 7);
        viewIds.put(2131297537, 8);
        viewIds.put(2131297601, 9);
        viewIds.put(2131296765, 10);
        viewIds.put(2131297538, 11);
        viewIds.put(2131297602, 12);
        viewIds.put(2131296763, 13);
        viewIds.put(2131297536, 14);
        viewIds.put(2131297600, 15);
        viewIds.put(2131297410, 16);
        viewIds.put(2131297159, 17);
    }

    public ListPageBindingImpl(Object obj, View view, ConstraintLayout constraintLayout, ImageView imageView, ImageView imageView2, ImageView imageView3, RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout, TextView textView, TextView textView2, TextView textView3, TextView textView4, TextView textView5, TextView textView6, TextView textView7) {
        super(obj, view, constraintLayout, imageView, imageView2, imageView3, recyclerView, swipeRefreshLayout, textView, textView2, textView3, textView4, textView5, textView6, textView7);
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
            // Holding the lock here means a value written under the lock by V or b0 on another
            // thread is seen.
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public final void b0() {
        synchronized (this) {
            // Overwrites rather than combines, so whatever bits were set before are replaced by
            // exactly 1.
            this.dirtyFlags = 1;
        }
        // Called after the synchronized block ends, so e0 runs without this binding's monitor
        // held.
        e0();
    }

}
