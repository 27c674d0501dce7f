/*
 * Concrete UserCenterBinding. It hands its twenty-five views to the base, numbers thirty-six view
 * ids 1 to 36 in a static table, and keeps a dirty-flag word behind this object's monitor. b0 sets
 * the word to 1 and then calls e0, V resets it to 0, and Z reports whether it is non-zero. All
 * three lock on this, so each sees the latest value written by another thread.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talvatro.tianju.ui.view.CircleImageView;

public final class UserCenterBindingImpl extends UserCenterBinding {
    /**
     * Built once at class load; the table has thirty-six entries, more than the twenty-five view
     * parameters, and each id's number is the order of its put call.
     */
    public static final SparseIntArray viewIds;
    /**
     * Zero means clean; the long literals below compare the same as int ones would.
     */
    public long dirtyFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIds = sparseIntArray;
        // Numbering starts at 1 here and rises by one with each put, so inserting an entry shifts
        // every later number.
        sparseIntArray.put(2131296673, 1);
        viewIds.put(2131297410, 2);
        viewIds.put(2131296832, 3);
        viewIds.put(2131296760, 4);
        viewIds.put(2131296733, 5);
        viewIds.put(2131297679, 6);
        viewIds.put(2131297638, 7);
        viewIds.put(2131296945, 8);
        viewIds.put(2131297764, 9);
        viewIds.put(2131297763, 10);
        viewIds.put(2131297761, 11);
        viewIds.put(2131297760, 12);
        viewIds.put(2131297767, 13);
        viewIds.put(2131297766, 14);
        viewIds.put(2131296896, 15);
        viewIds.put(2131296921, 16);
        viewIds.put(2131297517, 17);
        viewIds.put(2131297632, 18);
        viewIds.put(2131297622, 19);
        viewIds.put(2131297631, 20);
        viewIds.put(2131296481, 21);
        viewIds.put(2131297551, 22);
        viewIds.put(2131297696, 23);
        viewIds.put(2131297693, 24);
        viewIds.put(2131296471, 25);
        viewIds.put(2131297569, 26);
        viewIds.put(2131296912, 27);
        viewIds.put(2131296913, 28);
        viewIds.put(2131296914, 29);
        viewIds.put(2131296911, 30);
        viewIds.put(2131296813, 31);
        viewIds.put(2131296933, 32);
        viewIds.put(2131297673, 33);
        viewIds.put(2131297250, 34);
        viewIds.put(2131296946, 35);
        viewIds.put(2131297552, 36);
    }


    public UserCenterBindingImpl(Object obj, View view, ConstraintLayout constraintLayout, ConstraintLayout constraintLayout2, ConstraintLayout constraintLayout3, CircleImageView circleImageView, ImageView imageView, ImageView imageView2, ImageView imageView3, LinearLayout linearLayout, LinearLayout linearLayout2, LinearLayout linearLayout3, ConstraintLayout constraintLayout4, LinearLayout linearLayout4, RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout, TextView textView, TextView textView2, TextView textView3, TextView textView4, TextView textView5, TextView textView6, TextView textView7, TextView textView8, TextView textView9, TextView textView10, TextView textView11) {
        // Arguments are forwarded in the same order, so the positional mapping to fields is
        // decided entirely by UserCenterBinding.
        super(obj, view, constraintLayout, constraintLayout2, constraintLayout3, circleImageView, imageView, imageView2, imageView3, linearLayout, linearLayout2, linearLayout3, constraintLayout4, linearLayout4, recyclerView, swipeRefreshLayout, textView, textView2, textView3, textView4, textView5, textView6, textView7, textView8, textView9, textView10, textView11);
    }

    @Override
    public final void V() {
        synchronized (this) {
            // The reset is done under the lock so that a Z call on another thread sees it.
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
            // Overwrites any earlier bits with exactly 1.
            this.dirtyFlags = 1L;
        }
        // Runs after the lock is released, with the flag already set.
        e0();
    }
}
