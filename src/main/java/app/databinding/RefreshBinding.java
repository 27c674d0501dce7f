/*
 * Holds the views of a list page: a top image, a toolbar, a RecyclerView inside a
 * SwipeRefreshLayout, and two layout fields. Unlike its sibling bindings, variant is a constructor
 * argument, so the caller chooses it; inflate always passes 1.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import viewbinding.ConfigHolder;

public final class RefreshBinding implements ConfigHolder {
   // Which of the layouts sharing this class was bound; all of them root at rootLayout.
   public final int variant;
   @NonNull
   public final ConstraintLayout rootLayout;
   @NonNull
   public final SwipeRefreshLayout refreshLayout;
   @NonNull
   public final ImageView imageView;
   @NonNull
   public final ConstraintLayout contentLayout;
   @NonNull
   public final Toolbar toolbar;
   @NonNull
   public final RecyclerView recyclerView;

   /**
    * The parameter swipeRefreshLayout is stored in refreshLayout, and the order of the views here
    * differs from the field order.
    */
   public RefreshBinding(@NonNull ConstraintLayout rootLayout, @NonNull ConstraintLayout contentLayout, @NonNull ImageView imageView, @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull Toolbar toolbar, int variant) {
      this.variant = variant;
      this.rootLayout = rootLayout;
      this.contentLayout = contentLayout;
      this.imageView = imageView;
      this.recyclerView = recyclerView;
      this.refreshLayout = swipeRefreshLayout;
      this.toolbar = toolbar;
   }

   @Override
   @NonNull
   public View getRoot() {
      // Every case returns rootLayout, so any variant value, even one outside 0 to 2, still has a
      // root.
      switch (this.variant) {
         case 0:
            return this.rootLayout;
         case 1:
            return this.rootLayout;
         case 2:
            return this.rootLayout;
         default:
            return this.rootLayout;
      }
   }

   /**
    * The shared list page (layout refresh): the top image, the toolbar and the list in its
    * refresh layout; the root is also the content layout.
    */
   @NonNull
   public static RefreshBinding inflate(@NonNull android.view.LayoutInflater inflater) {
      ConstraintLayout root = (ConstraintLayout) inflater.inflate(com.talvatro.tianju.R.layout.refresh, null, false);
      // Passes the inflated root as both rootLayout and contentLayout, so the two fields are the
      // same object and changes made through either affect both.
      return new RefreshBinding(root, root, root.findViewById(com.talvatro.tianju.R.id.ivTopBg),
            root.findViewById(com.talvatro.tianju.R.id.recyclerView), root.findViewById(com.talvatro.tianju.R.id.refreshLayout),
            root.findViewById(com.talvatro.tianju.R.id.toolbar), 1);
   }
}
