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

import shape.AbsoluteCornerSize;
import shape.CornerSize;
import shape.CutCorner;
import shape.EdgeTreatment;
import shape.RoundedCorner;
import app.shape.ShapeModel;
import viewbinding.ViewBinding;

/**
 * One type used three ways. Variants 0 and 1 are layout bindings whose views sit in fields named
 * after shape parts. Variant 2 is a shape builder whose fields hold corners, corner sizes and
 * edges. The field names fit only the builder role.
 */
public final class ShapeStateHolder implements ViewBinding {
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

    /**
     * Returns at once for null or any type other than RoundedCorner or CutCorner.
     */
    public static void checkType(com.bumptech.glide.c_2 instance) {
        com.bumptech.glide.c_2 treatment;
        if (instance instanceof RoundedCorner) {
            treatment = (RoundedCorner) instance;
        } else {
            if (!(instance instanceof CutCorner)) {
                return;
            }
            treatment = (CutCorner) instance;
        }
        treatment.getClass();
    }

    /**
     * Meant for variant 2. On a layout variant the casts throw ClassCastException. After the
     * boolean constructor every field is null, and those nulls are copied into the model.
     */
    public ShapeModel toShapeAppearanceModel() {
        ShapeModel instance = new ShapeModel(0);
        instance.topLeftCorner = (com.bumptech.glide.c_2) topLeftCorner;
        instance.topRightCorner = (com.bumptech.glide.c_2) topRightCorner;
        instance.bottomRightCorner = (com.bumptech.glide.c_2) bottomRightCorner;
        instance.bottomLeftCorner = (com.bumptech.glide.c_2) bottomLeftCorner;
        instance.topLeftCornerSize = (CornerSize) topLeftSize;
        instance.topRightCornerSize = (CornerSize) topRightSize;
        instance.bottomRightCornerSize = (CornerSize) bottomRightSize;
        instance.bottomLeftCornerSize = (CornerSize) bottomLeftSize;
        instance.topEdge = (EdgeTreatment) topEdge;
        instance.rightEdge = (EdgeTreatment) rightEdge;
        instance.bottomEdge = (EdgeTreatment) bottomEdge;
        instance.leftEdge = (EdgeTreatment) leftEdge;
        return instance;
    }

    /**
     * Builder defaults: four rounded corners of absolute size 0 and EdgeTreatment(0) on all four
     * edges.
     */
    public ShapeStateHolder() {
        this.variant = 2;
        this.topLeftCorner = new RoundedCorner();
        this.topRightCorner = new RoundedCorner();
        this.bottomRightCorner = new RoundedCorner();
        this.bottomLeftCorner = new RoundedCorner();
        this.topLeftSize = new AbsoluteCornerSize(0.0F);
        this.topRightSize = new AbsoluteCornerSize(0.0F);
        this.bottomRightSize = new AbsoluteCornerSize(0.0F);
        this.bottomLeftSize = new AbsoluteCornerSize(0.0F);
        this.topEdge = new EdgeTreatment(0);
        this.rightEdge = new EdgeTreatment(0);
        this.bottomEdge = new EdgeTreatment(0);
        this.leftEdge = new EdgeTreatment(0);
    }

    @Override
    public View getRoot() {
        // Both branches cast topLeftCorner to ConstraintLayout. Only variants 0 and 1 store their
        // root layout there.
        switch (this.variant) {
            case 1:
                return (ConstraintLayout) this.topLeftCorner;
            default:
                return (ConstraintLayout) this.topLeftCorner;
        }
    }

    /**
     * Variant 1: views go into fields by position, not meaning. For example, rightEdge holds the
     * Toolbar and leftEdge a TextView.
     */
    public ShapeStateHolder(ConstraintLayout constraintLayout, ConstraintLayout constraintLayout2, View view, View view2, View view3, RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout, TextView textView, TextView textView2, TextView textView3, Toolbar toolbar, TextView textView4) {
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

    /**
     * Variant 0: the four ItemBinding includes go to bottomLeftSize, topEdge, rightEdge and
     * bottomEdge, and the image button goes to bottomLeftCorner.
     */
    public ShapeStateHolder(ConstraintLayout constraintLayout, ImageButton imageButton, ConstraintLayout constraintLayout2, FrameLayout frameLayout, ImageView imageView3, ImageView imageView4, ItemBinding item1, ItemBinding item2, ItemBinding item3, ItemBinding item4, ConstraintLayout constraintLayout3, TextView textView) {
        this.variant = 0;
        this.topLeftCorner = constraintLayout;
        this.bottomLeftCorner = imageButton;
        this.topRightCorner = constraintLayout2;
        this.topLeftSize = frameLayout;
        this.topRightSize = imageView3;
        this.bottomRightSize = imageView4;
        this.bottomLeftSize = item1;
        this.topEdge = item2;
        this.rightEdge = item3;
        this.bottomEdge = item4;
        this.bottomRightCorner = constraintLayout3;
        this.leftEdge = textView;
    }

    /**
     * Variant 2 with every field null. Set all twelve before calling toShapeAppearanceModel.
     */
    public ShapeStateHolder(boolean unused) {
        this.variant = 2;
    }

    // Variant 0 (EditProfileActivity) under the names that screen reads; the rows are bound in id
    // order: birthday, gender, nickname, signature.
    public Object getRootLayout() { return this.topLeftCorner; }
    public Object getBackButton() { return this.bottomLeftCorner; }
    public Object getAvatarContainer() { return this.topLeftSize; }
    public Object getRowBirthday() { return this.bottomLeftSize; }
    public Object getRowGender() { return this.topEdge; }
    public Object getRowNickname() { return this.rightEdge; }
    public Object getRowSignature() { return this.bottomEdge; }
}
