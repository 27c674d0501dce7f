/*
 * Concrete ProfileBinding. It forwards its twelve views to the base and adds a dirty-flag word
 * that is guarded by this object's monitor. b0 sets the word to 1 and then calls e0, V resets it
 * to 0, and Z reports whether it is non-zero. A static table gives fifteen view ids the numbers 1
 * to 15.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class ProfileBindingImpl extends ProfileBinding {
    /**
     * Built once at class load; each id is numbered by the order of its put call, starting from 1.
     */
    public static final SparseIntArray viewIds;
    /**
     * Written with long literals (0L, 1L), which compare the same as the int literals used in the
     * sibling bindings.
     */
    public long dirtyFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIds = sparseIntArray;
        sparseIntArray.put(2131297684, 1);
        viewIds.put(2131296939, 2);
        viewIds.put(2131297342, 3);
        viewIds.put(2131297339, 4);
        viewIds.put(2131297341, 5);
        viewIds.put(2131297340, 6);
        viewIds.put(2131296909, 7);
        viewIds.put(2131297448, 8);
        viewIds.put(2131297416, 9);
        viewIds.put(2131296920, 10);
        viewIds.put(2131296616, 11);
        viewIds.put(2131296619, 12);
        viewIds.put(2131296621, 13);
        viewIds.put(2131297410, 14);
        viewIds.put(2131297159, 15);
    }

    public ProfileBindingImpl(Object obj, View view, ConstraintLayout constraintLayout, TextView textView, TextView textView2, TextView textView3, RecyclerView recyclerView, LinearLayout linearLayout, LinearLayout linearLayout2, LinearLayout linearLayout3, LinearLayout linearLayout4, SwipeRefreshLayout swipeRefreshLayout, TextView textView4, TextView textView5) {
        super(obj, view, constraintLayout, textView, textView2, textView3, recyclerView, linearLayout, linearLayout2, linearLayout3, linearLayout4, swipeRefreshLayout, textView4, textView5);
    }

    @Override
    public final void V() {
        synchronized (this) {
            // Doing the reset under the lock makes it visible to a later Z call on another thread.
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public final boolean Z() {
        synchronized (this) {
            // Any non-zero value counts as dirty, not only the 1 that b0 writes.
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public final void b0() {
        synchronized (this) {
            // Any earlier value is replaced, not combined with this one.
            this.dirtyFlags = 1L;
        }
        // Called outside the lock, after the flag is already set.
        e0();
    }

}
