/*
 * Concrete binding whose only child work is the included content binding. invalidateAll marks both
 * itself and the content dirty, executeBindings clears its own flag and then runs the content's
 * pending bindings, and hasPendingBindings reports either one. Static tables list the included
 * layout and two view ids.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class SimpleItemBindingImpl extends SimpleItemBinding {
    public static final include.HomeEpisodeFragmentBinding includes;
    public static final SparseIntArray viewIds;
    public long dirtyFlags;

    @Override
    public final void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
        // Called after the lock is released, so the content binding runs its bindings without this
        // object's monitor held.
        this.contentBinding.executePendingBindings();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // Checked outside the lock; the content's state belongs to the content binding and is read
        // only when this binding's own flag is clear.
        if (this.contentBinding.hasPendingBindings()) {
            return true;
        } else {
            return false;
        }
    }

    public SimpleItemBindingImpl(View root, ImageView imageView, ConstraintLayout root1, SearchResultBinding content, Object bindingComponent) {
        super(root, imageView, root1, content, bindingComponent);
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Set to 2 here, while the sibling bindings use 1; hasPendingBindings only tests for a
            // nonzero value.
            this.dirtyFlags = 2;
        }
        this.contentBinding.invalidateAll();
        requestRebind();
    }

    static {
        include.HomeEpisodeFragmentBinding homeEpisodeFragmentBinding = new include.HomeEpisodeFragmentBinding(8);
        includes = homeEpisodeFragmentBinding;
        ((String[][]) homeEpisodeFragmentBinding.layouts)[0] = new String[]{"my_purchase_list_fragment"};
        ((int[][]) homeEpisodeFragmentBinding.indexes)[0] = new int[]{1};
        ((int[][]) homeEpisodeFragmentBinding.layoutIds)[0] = new int[]{2131493204};
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIds = sparseIntArray;
        // These indexes start at 2; index 1 is the one listed above for the included layout in
        // slot 0.
        sparseIntArray.put(2131296671, 2);
        viewIds.put(2131296734, 3);
    }
}
