package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import binding.BindingInflater;

public abstract class BaseContentBinding extends BindingInflater {
   /**
    * This is the only nullable field here, so check container for null before using it.
    */
   @Nullable
   public final FrameLayout container;
   public static final int layoutId = 0;

   public BaseContentBinding(Object bindingComponent, View root, FrameLayout container) {
      super(bindingComponent, 0, root);
      this.container = container;
   }

   /** Binds an included content frame (the episode screen's base content): no views are looked up. */
   public static BaseContentBinding bind(View root) {
      return new FrameContentBinding(null, root, null);
   }
}
