/*
 * Binding for the tabbed main screen. It hands eight views (a ConstraintLayout, a FrameLayout, an
 * ImageView, a TabLayout, three TextViews and a ViewPager2) to HomeMainActivityBinding. It also
 * keeps a dirty-flag word that is read and written under this object's lock. A static table gives
 * seven view ids the numbers 1 to 7, in the order they are put.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

public final class MainTabsBindingImpl extends HomeMainActivityBinding {
    public static final SparseIntArray viewIds;
    /**
     * Non-zero means dirty; V, Z and b0 all take the lock on this before they touch it.
     */
    public long dirtyFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIds = sparseIntArray;
        sparseIntArray.put(2131297684, 1);
        viewIds.put(2131297579, 2);
        viewIds.put(2131297593, 3);
        viewIds.put(2131296643, 4);
        viewIds.put(2131297428, 5);
        viewIds.put(2131297427, 6);
        viewIds.put(2131297894, 7);
    }

    public MainTabsBindingImpl(Object obj, View view, ConstraintLayout constraintLayout, FrameLayout frameLayout, ImageView imageView, TabLayout tabLayout, TextView textView, TextView textView2, TextView textView3, ViewPager2 viewPager2) {
        super(obj, view, constraintLayout, frameLayout, imageView, tabLayout, textView, textView2, textView3, viewPager2);

    }

    @Override
    public final void V() {
        synchronized (this) {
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
            // Set before e0 is called, so a call to Z made while e0 runs already returns true.
            this.dirtyFlags = 1;
        }
        e0();
    }

}
