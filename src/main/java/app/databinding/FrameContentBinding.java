/*
 * Data-binding class for a content frame that binds no expressions. invalidateAll sets dirtyFlags
 * to 1 and requests a rebind, and executeBindings only clears the flags, so hasPendingBindings
 * turns false after one pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public final class FrameContentBinding extends BaseContentBinding {
   public long dirtyFlags;
   public static final SparseIntArray sViewsWithIds = new SparseIntArray();

   static {
      sViewsWithIds.put(2131296793, 1);
      sViewsWithIds.put(2131296794, 2);
   }

   /**
    * There is nothing to apply; clearing the flags under the lock is all a pass does.
    */
   @Override
   public final void executeBindings() {
      synchronized(this){
         this.dirtyFlags = 0L;
      }
   }

   @Override
   public final boolean hasPendingBindings() {
      synchronized(this){
         return this.dirtyFlags != 0L;
      }
   }

   /**
    * Sets the single pending bit that hasPendingBindings tests.
    */
   @Override
   public final void invalidateAll() {
      synchronized(this){
         this.dirtyFlags = 1L;
      }

      this.requestRebind();
   }

   public FrameContentBinding(Object bindingComponent, @NonNull View root, FrameLayout container) {
      super(bindingComponent, root, container);
   }
}
