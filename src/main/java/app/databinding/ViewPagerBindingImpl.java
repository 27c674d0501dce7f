/*
 * Concrete binding with no bound variables: a dirty flag guarded by the object's monitor records a
 * pending rebind, and a static table maps five view ids to the indexes 1 to 5.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

public final class ViewPagerBindingImpl extends ViewPagerBinding {

	public static final SparseIntArray viewIds;
    /**
     * Nonzero means a rebind is pending; invalidateAll sets it to 1 and executeBindings clears it.
     */
    public long dirtyFlags;

	static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIds = sparseIntArray;
        sparseIntArray.put(2131296671, 1);
        viewIds.put(2131296734, 2);
        viewIds.put(2131297437, 3);
        viewIds.put(2131297440, 4);
        viewIds.put(2131297894, 5);
    }

    @Override
	public final void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
	public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
	public final void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        // Requested after the lock is released, as in the sibling bindings.
        requestRebind();
    }

    public ViewPagerBindingImpl(Object bindingComponent, View root, ConstraintLayout rootLayout, ImageView imageView, TextView subtitle, TextView title, ViewPager2 pager) {
        super(bindingComponent, root, rootLayout, imageView, subtitle, title, pager);
    }
}
