/*
 * Attaches click listeners to nine clickable views of a data-bound screen when a rebind runs. The
 * constructor collects the layout's views into a 28-slot array, passes them to the superclass,
 * clears the tags of the views in slots 0 to 9, creates the listeners and then invalidates.
 * executeBindings later reads and clears dirtyFlags under the object's lock and attaches listeners
 * only when bit 2 is set. hasPendingBindings and invalidateAll read and write the same flag word
 * under that lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import binding.BindingInflater;
import app.comment.ClickHandler;
import callback.PlaybackState;

public final class ContentBinding extends ReplyCallback implements ClickHandler {
   /**
    * Bit set of pending work, where 0 means nothing is pending; only the bit with value 2 is acted
    * on.
    */
   public long dirtyFlags;
   public final PlaybackState clickListener7;
   public final PlaybackState clickListener3;
   public final PlaybackState clickListener8;
   public final PlaybackState clickListener1;
   public final PlaybackState clickListener4;
   public final PlaybackState clickListener2;
   public final PlaybackState clickListener9;
   public final PlaybackState clickListener5;
   public final PlaybackState clickListener6;
   /**
    * Maps a view id to its slot in the bindings array for slots 10 to 27. Slots 0 to 9 hold the
    * root and the views whose tags are cleared in the constructor, and they have no entry here.
    */
   public static final SparseIntArray sViewsWithIds = new SparseIntArray();

   static {
      sViewsWithIds.put(2131297497, 10);
      sViewsWithIds.put(2131296937, 11);
      sViewsWithIds.put(2131296591, 12);
      sViewsWithIds.put(2131296639, 13);
      sViewsWithIds.put(2131297037, 14);
      sViewsWithIds.put(2131296877, 15);
      sViewsWithIds.put(2131297733, 16);
      sViewsWithIds.put(2131296922, 17);
      sViewsWithIds.put(2131297243, 18);
      sViewsWithIds.put(2131297732, 19);
      sViewsWithIds.put(2131297242, 20);
      sViewsWithIds.put(2131297734, 21);
      sViewsWithIds.put(2131297244, 22);
      sViewsWithIds.put(2131296881, 23);
      sViewsWithIds.put(2131296938, 24);
      sViewsWithIds.put(2131297260, 25);
      sViewsWithIds.put(2131297258, 26);
      sViewsWithIds.put(2131297259, 27);
   }

   /**
    * 28 is the size of the bindings array: slot 0 is the root ConstraintLayout and the highest
    * slot listed in sViewsWithIds is 27.
    */
   public ContentBinding(@NonNull View root) {
      this(root, BindingInflater.mapBindings(root, 28, null, sViewsWithIds));
   }

   private ContentBinding(View root, Object[] bindings) {
      // Hands the views to the superclass by slot, so a slot number changed here must still match
      // sViewsWithIds and the superclass argument order.
      super((Object)null, root, (AppCompatEditText)bindings[12], (AppCompatImageView)bindings[1], (AppCompatImageView)bindings[3], (AppCompatImageView)bindings[6], (ConstraintLayout)bindings[15], (ConstraintLayout)bindings[23], (LinearLayout)bindings[17], (NestedScrollView)bindings[14], (RecyclerView)bindings[20], (RecyclerView)bindings[18], (RecyclerView)bindings[22], (RecyclerView)bindings[26], (RecyclerView)bindings[27], (RecyclerView)bindings[25], (Toolbar)bindings[10], (TextView)bindings[4], (TextView)bindings[5], (TextView)bindings[2], (TextView)bindings[21], (TextView)bindings[8], (TextView)bindings[7], (TextView)bindings[9]);
      // Marks every bit pending until invalidateAll, a few lines below, narrows the flags to 2.
      this.dirtyFlags = -1L;
      // Clears the tag on each view taken from slots 0 to 9, including the root at slot 0.
      this.clearButton.setTag((Object)null);
      this.scanButton.setTag((Object)null);
      this.voiceButton.setTag((Object)null);
      ((ConstraintLayout)bindings[0]).setTag((Object)null);
      this.titleText.setTag((Object)null);
      this.hintText.setTag((Object)null);
      this.emptyText.setTag((Object)null);
      this.noticeText.setTag((Object)null);
      this.tipText.setTag((Object)null);
      this.moreText.setTag((Object)null);
      this.bindRoot(root);
      // The listeners are created after bindRoot and before invalidateAll, so they are non-null by
      // the time a rebind can attach them. Each gets a distinct number; for example, clearButton
      // receives number 1 and moreText number 9.
      this.clickListener8 = new PlaybackState(this, 8);
      this.clickListener6 = new PlaybackState(this, 6);
      this.clickListener4 = new PlaybackState(this, 4);
      this.clickListener2 = new PlaybackState(this, 2);
      this.clickListener9 = new PlaybackState(this, 9);
      this.clickListener7 = new PlaybackState(this, 7);
      this.clickListener5 = new PlaybackState(this, 5);
      this.clickListener3 = new PlaybackState(this, 3);
      this.clickListener1 = new PlaybackState(this, 1);
      this.invalidateAll();
   }

   @Override
   public final void executeBindings() {
      long dirtyFlags;
      // Takes a snapshot of the flags and zeroes them in one locked step, so an invalidation that
      // arrives during the rest of the method stays pending for the next pass.
      synchronized(this){
         dirtyFlags = this.dirtyFlags;
         this.dirtyFlags = 0L;
      }

      // The click listeners are attached only after a full invalidation.
      if ((dirtyFlags & 2L) != 0L) {
         this.clearButton.setOnClickListener(this.clickListener1);
         this.voiceButton.setOnClickListener(this.clickListener3);
         this.scanButton.setOnClickListener(this.clickListener6);
         this.titleText.setOnClickListener(this.clickListener4);
         this.hintText.setOnClickListener(this.clickListener5);
         this.emptyText.setOnClickListener(this.clickListener2);
         this.noticeText.setOnClickListener(this.clickListener8);
         this.tipText.setOnClickListener(this.clickListener7);
         this.moreText.setOnClickListener(this.clickListener9);
      }
   }

   @Override
   public final boolean hasPendingBindings() {
      synchronized(this){
         return this.dirtyFlags != 0L;
      }
   }

   @Override
   public final void invalidateAll() {
      synchronized(this){
         // Replaces the flags rather than ORing into them; 2 is the only bit executeBindings
         // tests.
         this.dirtyFlags = 2L;
      }

      // Asks for a rebind after leaving the lock; the rebind's executeBindings then attaches the
      // listeners.
      this.requestRebind();
   }
}
