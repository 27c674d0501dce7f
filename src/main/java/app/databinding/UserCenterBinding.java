/*
 * Base binding for the user-centre page. Twenty-five views arrive through the constructor: four
 * ConstraintLayouts, a CircleImageView, three ImageViews, four LinearLayouts, a RecyclerView, a
 * SwipeRefreshLayout and eleven TextViews. Each is stored in the field at the matching position
 * after obj, 0 and view have been passed to d0.d_2. Four more views are not parameters; field
 * initializers look them up by id under getRoot() while the object is being built.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talvatro.tianju.ui.view.CircleImageView;

public abstract class UserCenterBinding extends d0.d_2 {
    public static final int NO_ID = 0;
    public final ConstraintLayout rootLayout;

    public final ConstraintLayout headerLayout;
    public final ConstraintLayout profileLayout;
    public final CircleImageView avatarView;
    public final ImageView iconOne;
    public final ImageView iconTwo;
    public final ImageView iconThree;
    public final LinearLayout infoLayoutA;
    public final LinearLayout infoLayoutB;
    public final LinearLayout infoLayoutC;

    public final ConstraintLayout panelLayout;
    public final LinearLayout footerLayout;

    public final RecyclerView recyclerView;
    public final SwipeRefreshLayout refreshLayout;

    public final TextView nameText;
    public final TextView phoneText;
    public final TextView levelText;
    public final TextView balanceText;
    public final TextView couponText;
    public final TextView orderText;
    public final TextView favoriteText;
    public final TextView messageText;
    public final TextView cartText;
    public final TextView addressText;
    public final TextView extraText;


    public UserCenterBinding(Object obj, View view, ConstraintLayout constraintLayout, ConstraintLayout constraintLayout2, ConstraintLayout constraintLayout3, CircleImageView circleImageView, ImageView imageView, ImageView imageView2, ImageView imageView3, LinearLayout linearLayout, LinearLayout linearLayout2, LinearLayout linearLayout3, ConstraintLayout constraintLayout4, LinearLayout linearLayout4, RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout, TextView textView, TextView textView2, TextView textView3, TextView textView4, TextView textView5, TextView textView6, TextView textView7, TextView textView8, TextView textView9, TextView textView10, TextView textView11) {
        // Superclass construction comes first, and the four id-lookup initializers at the end of
        // the class run right after it.
        super(obj, 0, view);
        // Fields are filled by position; four ConstraintLayout parameters share a type, so a swap
        // at a call site compiles but binds the wrong views.
        this.rootLayout = constraintLayout;

        this.headerLayout = constraintLayout2;
        this.profileLayout = constraintLayout3;
        this.avatarView = circleImageView;
        this.iconOne = imageView;
        this.iconTwo = imageView2;
        this.iconThree = imageView3;
        this.infoLayoutA = linearLayout;
        this.infoLayoutB = linearLayout2;
        this.infoLayoutC = linearLayout3;

        this.panelLayout = constraintLayout4;
        this.footerLayout = linearLayout4;

        this.recyclerView = recyclerView;
        this.refreshLayout = swipeRefreshLayout;

        // The eleven TextView parameters fill nameText through extraText strictly in argument
        // order.
        this.nameText = textView;
        this.phoneText = textView2;
        this.levelText = textView3;
        this.balanceText = textView4;
        this.couponText = textView5;
        this.orderText = textView6;
        this.favoriteText = textView7;
        this.messageText = textView8;
        this.cartText = textView9;
        this.addressText = textView10;
        this.extraText = textView11;
    }

    // Views of the user centre that SeriesFragment reaches beyond the constructor's
    // (the creator entry, the version line, the bottom entry and the likes count), by id.
    public final View clCreator = getRoot().findViewById(com.talvatro.tianju.R.id.cl_creator);
    /**
     * Like the field above, these initializers run right after super(obj, 0, view) returns and
     * before the assignments in the constructor body, so getRoot() must already work at that
     * point.
     */
    public final TextView versionText = getRoot().findViewById(com.talvatro.tianju.R.id.tv_version);
    /**
     * An id that is absent from the layout leaves the field null instead of failing.
     */
    public final View bottomLayout = getRoot().findViewById(com.talvatro.tianju.R.id.bottom_layout);
    /**
     * The result is inferred as a TextView, so a view of another class under this id throws
     * ClassCastException during construction.
     */
    public final TextView incomeText = getRoot().findViewById(com.talvatro.tianju.R.id.tv_income);
}
