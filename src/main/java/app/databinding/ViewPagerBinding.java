/*
 * Abstract data binding for a layout with a ConstraintLayout root, an image, two text views and a
 * ViewPager2; inflate goes through BindingInflater and casts the result.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

public abstract class ViewPagerBinding extends binding.BindingInflater {

	public static final int UNSET;
    public final TextView subtitleView;
    public final ImageView imageView;
    public final ViewPager2 pager;
    public final TextView titleView;
    public final ConstraintLayout rootLayout;

    static {
        UNSET = 0;
    }

	public ViewPagerBinding(Object bindingComponent, View root, ConstraintLayout rootLayout, ImageView imageView, TextView subtitle, TextView title, ViewPager2 pager) {
        super(bindingComponent, 0, root);
        this.rootLayout = rootLayout;
        this.imageView = imageView;
        // The argument named subtitle is stored in titleView and the one named title in
        // subtitleView, so the fields follow argument position, not parameter name.
        this.titleView = subtitle;
        this.subtitleView = title;
        this.pager = pager;
    }

    /** Inflates the purchases pager page (layout activity_my_purchases) through the app's binding mapper. */
    public static ViewPagerBinding inflate(android.view.LayoutInflater inflater) {
        return (ViewPagerBinding) binding.BindingInflater.inflate(inflater, com.talvatro.tianju.R.layout.activity_my_purchases, null);
    }
}
