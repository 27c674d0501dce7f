/*
 * Reuses twelve untyped fields for unrelated purposes chosen by the constructor. The no-argument
 * constructor fills them with Material shape defaults that toShapeAppearanceModel feeds to a
 * ShapeAppearanceModel builder. The two view constructors store a screen's views in the same
 * fields, read back through getRoot and the getters at the end, and the boolean constructor leaves
 * every field null. Which constructor built the object decides which methods can cast the fields.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.CutCornerTreatment;
import com.google.android.material.shape.EdgeTreatment;
import com.google.android.material.shape.RoundedCornerTreatment;
import com.google.android.material.shape.ShapeAppearanceModel;
import viewbinding.ViewBinding;

public final class ShapeStateHolder implements ViewBinding {
    /**
     * 2 for the shape uses, 0 and 1 for the two view layouts; getRoot returns the same field for
     * every value.
     */
    public final int variant;

    public Object topLeftCorner;
    public Object bottomLeftCorner;
    public Object topRightCorner;
    public Object bottomRightCorner;
    public Object topLeftSize;
    public Object bottomRightSize;
    public Object bottomLeftSize;
    public Object topEdge;
    public Object topRightSize;
    public Object rightEdge;
    public Object bottomEdge;
    public Object leftEdge;

    public static void checkType(CornerTreatment instance) {
        // Returns early unless the treatment is a rounded or cut corner; a null argument fails
        // both instanceof tests and returns as well.
        CornerTreatment treatment;
        if (instance instanceof RoundedCornerTreatment) {
            treatment = (RoundedCornerTreatment) instance;
        } else {
            if (!(instance instanceof CutCornerTreatment)) {
                return;
            }
            treatment = (CutCornerTreatment) instance;
        }
        treatment.getClass();
    }

    public ShapeAppearanceModel toShapeAppearanceModel() {
        // Each field is cast to the shape type its setter takes. With the values from the
        // no-argument constructor this yields four rounded corners of size 0 and plain edges; in
        // variants 0 and 1 the fields hold views, so the first cast throws ClassCastException.
        ShapeAppearanceModel.Builder instance = ShapeAppearanceModel.builder();
        instance.setTopLeftCorner((CornerTreatment) topLeftCorner);
        instance.setTopRightCorner((CornerTreatment) topRightCorner);
        instance.setBottomRightCorner((CornerTreatment) bottomRightCorner);
        instance.setBottomLeftCorner((CornerTreatment) bottomLeftCorner);
        instance.setTopLeftCornerSize((CornerSize) topLeftSize);
        instance.setTopRightCornerSize((CornerSize) topRightSize);
        instance.setBottomRightCornerSize((CornerSize) bottomRightSize);
        instance.setBottomLeftCornerSize((CornerSize) bottomLeftSize);
        instance.setTopEdge((EdgeTreatment) topEdge);
        instance.setRightEdge((EdgeTreatment) rightEdge);
        instance.setBottomEdge((EdgeTreatment) bottomEdge);
        instance.setLeftEdge((EdgeTreatment) leftEdge);
        return instance.build();
    }

    /**
     * Builder defaults: four rounded corners of absolute size 0 and a plain EdgeTreatment on all four
     * edges.
     */
    public ShapeStateHolder() {
        // Variant 2 marks the shape-defaults form; each corner and edge gets its own new instance
        // rather than a shared one.
        this.variant = 2;
        this.topLeftCorner = new RoundedCornerTreatment();
        this.topRightCorner = new RoundedCornerTreatment();
        this.bottomRightCorner = new RoundedCornerTreatment();
        this.bottomLeftCorner = new RoundedCornerTreatment();
        this.topLeftSize = new AbsoluteCornerSize(0.0F);
        this.topRightSize = new AbsoluteCornerSize(0.0F);
        this.bottomRightSize = new AbsoluteCornerSize(0.0F);
        this.bottomLeftSize = new AbsoluteCornerSize(0.0F);
        this.topEdge = new EdgeTreatment();
        this.rightEdge = new EdgeTreatment();
        this.bottomEdge = new EdgeTreatment();
        this.leftEdge = new EdgeTreatment();
    }

    @Override
    public View getRoot() {
        switch (this.variant) {
            case 1:
                // Both branches cast the same field; the cast holds for variants 0 and 1, whose
                // constructors store their first ConstraintLayout argument in topLeftCorner.
                return (ConstraintLayout) this.topLeftCorner;
            default:
                return (ConstraintLayout) this.topLeftCorner;
        }
    }

    public ShapeStateHolder(ConstraintLayout constraintLayout, ConstraintLayout constraintLayout2, View view, View view2, View view3, RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout, TextView textView, TextView textView2, TextView textView3, Toolbar toolbar, TextView textView4) {
        // Views go into shape-named fields in argument order, except that the first TextView lands
        // in leftEdge and the later ones in bottomLeftSize, topEdge and bottomEdge, with the
        // Toolbar in rightEdge.
        this.variant = 1;
        this.topLeftCorner = constraintLayout;
        this.topRightCorner = constraintLayout2;
        this.bottomRightCorner = view;
        this.bottomLeftCorner = view2;
        this.topLeftSize = view3;
        this.topRightSize = recyclerView;
        this.bottomRightSize = swipeRefreshLayout;
        this.leftEdge = textView;
        this.bottomLeftSize = textView2;
        this.topEdge = textView3;
        this.rightEdge = toolbar;
        this.bottomEdge = textView4;
    }

    public ShapeStateHolder(ConstraintLayout constraintLayout, ImageButton imageButton, ConstraintLayout constraintLayout2, FrameLayout frameLayout, ImageView imageView3, ImageView imageView4, ItemBinding item1, ItemBinding item2, ItemBinding item3, ItemBinding item4, ConstraintLayout constraintLayout3, TextView textView) {
        this.variant = 0;
        this.topLeftCorner = constraintLayout;
        // The ImageButton is stored in bottomLeftCorner, which getBackButton returns.
        this.bottomLeftCorner = imageButton;
        this.topRightCorner = constraintLayout2;
        this.topLeftSize = frameLayout;
        this.topRightSize = imageView3;
        this.bottomRightSize = imageView4;
        this.bottomLeftSize = item1;
        this.topEdge = item2;
        this.rightEdge = item3;
        this.bottomEdge = item4;
        // The third ConstraintLayout is stored last and in bottomRightCorner, out of argument
        // order.
        this.bottomRightCorner = constraintLayout3;
        this.leftEdge = textView;
    }

    public ShapeStateHolder(boolean unused) {
        // Only the variant is set; all twelve fields stay null and the argument is not read.
        this.variant = 2;
    }

    // Variant 0 (EditProfileActivity) under the names that screen reads; the rows are bound in id
    // order: birthday, gender, nickname, signature.
    public Object getRootLayout() { return this.topLeftCorner; }
    /**
     * The getters return Object, so callers cast each result to the view or binding type that the
     * variant 0 constructor stored.
     */
    public Object getBackButton() { return this.bottomLeftCorner; }
    public Object getAvatarContainer() { return this.topLeftSize; }
    public Object getRowBirthday() { return this.bottomLeftSize; }
    public Object getRowGender() { return this.topEdge; }
    public Object getRowNickname() { return this.rightEdge; }
    public Object getRowSignature() { return this.bottomEdge; }
}
