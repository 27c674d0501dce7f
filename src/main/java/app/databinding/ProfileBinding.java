/*
 * Base binding for a profile-style page with twelve views: a ConstraintLayout, three TextViews, a
 * RecyclerView, four LinearLayouts, a SwipeRefreshLayout and two more TextViews. The constructor
 * passes obj, 0 and view to d0.d_2, then stores each remaining argument in the field that matches
 * its position. ProfileBindingImpl adds the dirty-flag handling.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public abstract class ProfileBinding extends d0.d_2 {
    public static final int NO_ID = 0;
    public final ConstraintLayout rootLayout;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView priceText;
    public final RecyclerView recyclerView;
    public final LinearLayout layoutA;
    public final LinearLayout layoutB;
    public final LinearLayout layoutC;
    public final LinearLayout layoutD;
    public final SwipeRefreshLayout refreshLayout;
    public final TextView countText;
    public final TextView statusText;

    public ProfileBinding(Object obj, View view, ConstraintLayout constraintLayout, TextView textView, TextView textView2, TextView textView3, RecyclerView recyclerView, LinearLayout linearLayout, LinearLayout linearLayout2, LinearLayout linearLayout3, LinearLayout linearLayout4, SwipeRefreshLayout swipeRefreshLayout, TextView textView4, TextView textView5) {
        // Runs before any field below is assigned, so every view field is still null while the
        // d0.d_2 constructor executes.
        super(obj, 0, view);
        this.rootLayout = constraintLayout;
        this.titleText = textView;
        this.subtitleText = textView2;
        this.priceText = textView3;
        this.recyclerView = recyclerView;
        // Fields are filled by position, so two same-typed arguments swapped at a call site still
        // compile but bind the wrong views.
        this.layoutA = linearLayout;
        this.layoutB = linearLayout2;
        this.layoutC = linearLayout3;
        this.layoutD = linearLayout4;
        this.refreshLayout = swipeRefreshLayout;
        this.countText = textView4;
        this.statusText = textView5;
    }
}
