/*
 * Abstract data binding for a layout with a ConstraintLayout root, an image and one included
 * SearchResultBinding; inflate goes through BindingInflater and casts the result.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class SimpleItemBinding extends binding.BindingInflater {
    public static final int UNSET;
    public final SearchResultBinding contentBinding;
    public final ImageView imageView;
    public final ConstraintLayout rootLayout;

    static {
        UNSET = 0;
    }

    public SimpleItemBinding(View root, ImageView imageView, ConstraintLayout root1, SearchResultBinding content, Object bindingComponent) {
        // Unlike the other bindings here, this constructor takes the root first and the binding
        // component last, and passes 1 rather than 0 to the superclass.
        super(bindingComponent, 1, root);
        this.rootLayout = root1;
        this.imageView = imageView;
        this.contentBinding = content;
    }

    // MyLikesActivity's inflate and names for the views.

    /** Inflates the likes list (layout activity_my_likes) through the app's binding mapper. */
    public static SimpleItemBinding inflate(android.view.LayoutInflater inflater) {
        return (SimpleItemBinding) binding.BindingInflater.inflate(inflater, com.talvatro.tianju.R.layout.activity_my_likes, null);
    }

    public ConstraintLayout getClRoot() {
        return rootLayout;
    }

    /**
     * Returns the included binding, whose pending bindings the subclass runs and invalidates
     * together with its own.
     */
    public SearchResultBinding getLikesContent() {
        return contentBinding;
    }
}
