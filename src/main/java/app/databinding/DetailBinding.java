/*
 * Holds the views of three layouts in one set of fields, with variant telling which constructor
 * filled them. Variants 0 and 1 root at a ConstraintLayout, and variant 2 roots at a
 * CoordinatorLayout with an AppBarLayout. The same field can hold a different widget kind in each
 * variant, so several fields are typed View, ViewGroup or Object. Only variant 0 has a factory
 * here: inflate builds it from the creator centre layout, and the getters at the end expose its
 * views under the names its data handler reads. Those getters return the intended views only for
 * variant 0.
 */
package app.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.coorchice.library.SuperTextView;
import com.google.android.material.appbar.AppBarLayout;

import viewbinding.ConfigHolder;

public final class DetailBinding implements ConfigHolder {
   // Which of the layouts sharing this class was bound; the last one roots at a CoordinatorLayout.
   public final int variant;

   @NonNull
   public final ViewGroup rootLayout;

   @NonNull
   public final TextView titleView;

   @NonNull
   public final TextView subtitleView;

   @NonNull
   public final View summaryView;

   @NonNull
   public final ViewGroup contentLayout;

   @NonNull
   public final ViewGroup footerLayout;

   /**
    * Typed Object because variant 0 stores a ListScreenBinding here, a binding rather than a view,
    * while variant 1 stores an EditText and variant 2 an ImageView.
    */
   @NonNull
   public final Object editField;

   /**
    * A SwipeRefreshLayout in variants 0 and 2 and an EditText in variant 1; getRefreshLayout
    * returns it.
    */
   @NonNull
   public final View searchField;

   @NonNull
   public final TextView firstField;

   @NonNull
   public final TextView secondField;
   /**
    * In variant 0, iconView is the top background image and badgeView is the avatar.
    */
   @NonNull
   public final ImageView iconView;
   @NonNull
   public final ImageView badgeView;
   /**
    * In variant 0 these hold the tab row LinearLayout and the Toolbar, in variant 1 two
    * ImageViews, and in variant 2 an ImageView and the Toolbar.
    */
   @NonNull
   public final View firstImageView;
   @NonNull
   public final View secondImageView;

   @NonNull
   public final TextView firstTextView;

   @NonNull
   public final TextView secondTextView;

   @NonNull
   public final TextView thirdTextView;

   /**
    * Variant 1 is a ConstraintLayout screen with a SuperTextView summary and four EditTexts, held
    * in editField, searchField, firstField and secondField.
    */
   public DetailBinding(@NonNull ConstraintLayout rootLayout, @NonNull TextView titleView, @NonNull TextView subtitleView, @NonNull SuperTextView summaryView, @NonNull ConstraintLayout contentLayout, @NonNull ConstraintLayout footerLayout, @NonNull EditText editField, @NonNull EditText searchField, @NonNull EditText firstField, @NonNull EditText secondField, @NonNull ImageView iconView, @NonNull ImageView badgeView, @NonNull ImageView firstImageView, @NonNull ImageView secondImageView, @NonNull TextView firstTextView, @NonNull TextView secondTextView, @NonNull TextView thirdTextView) {
      this.variant = 1;
      this.rootLayout = rootLayout;
      this.titleView = titleView;
      this.subtitleView = subtitleView;
      this.summaryView = summaryView;
      this.contentLayout = contentLayout;
      this.footerLayout = footerLayout;
      this.editField = editField;
      this.searchField = searchField;
      this.firstField = firstField;
      this.secondField = secondField;
      this.iconView = iconView;
      this.badgeView = badgeView;
      this.firstImageView = firstImageView;
      this.secondImageView = secondImageView;
      this.firstTextView = firstTextView;
      this.secondTextView = secondTextView;
      this.thirdTextView = thirdTextView;
   }

   /**
    * Variant 0, the creator centre. Its argument order follows inflate below rather than the field
    * order, so each argument is stored in the field named by its parameter.
    */
   public DetailBinding(@NonNull ConstraintLayout rootLayout, @NonNull ConstraintLayout contentLayout, @NonNull ImageView iconView, @NonNull ImageView badgeView, @NonNull ConstraintLayout footerLayout, @NonNull RecyclerView summaryView, @NonNull ListScreenBinding editField, @NonNull SwipeRefreshLayout searchField, @NonNull TextView titleView, @NonNull LinearLayout firstImageView, @NonNull TextView subtitleView, @NonNull Toolbar secondImageView, @NonNull TextView firstTextView, @NonNull TextView secondTextView, @NonNull TextView thirdTextView, @NonNull TextView firstField, @NonNull TextView secondField) {
      this.variant = 0;
      this.rootLayout = rootLayout;
      this.contentLayout = contentLayout;
      this.iconView = iconView;
      this.badgeView = badgeView;
      this.footerLayout = footerLayout;
      this.summaryView = summaryView;
      this.editField = editField;
      this.searchField = searchField;
      this.titleView = titleView;
      this.firstImageView = firstImageView;
      this.subtitleView = subtitleView;
      this.secondImageView = secondImageView;
      this.firstTextView = firstTextView;
      this.secondTextView = secondTextView;
      this.thirdTextView = thirdTextView;
      this.firstField = firstField;
      this.secondField = secondField;
   }

   /**
    * Variant 2: contentLayout holds the AppBarLayout and footerLayout a second CoordinatorLayout,
    * so code that casts contentLayout to ConstraintLayout must first check variant.
    */
   public DetailBinding(@NonNull CoordinatorLayout rootLayout, @NonNull AppBarLayout contentLayout, @NonNull CoordinatorLayout footerLayout, @NonNull ImageView iconView, @NonNull ImageView badgeView, @NonNull ImageView editField, @NonNull ImageView firstImageView, @NonNull RecyclerView summaryView, @NonNull SwipeRefreshLayout searchField, @NonNull TextView titleView, @NonNull TextView subtitleView, @NonNull TextView firstTextView, @NonNull Toolbar secondImageView, @NonNull TextView secondTextView, @NonNull TextView thirdTextView, @NonNull TextView firstField, @NonNull TextView secondField) {
      this.variant = 2;
      this.rootLayout = rootLayout;
      this.contentLayout = contentLayout;
      this.footerLayout = footerLayout;
      this.iconView = iconView;
      this.badgeView = badgeView;
      this.editField = editField;
      this.firstImageView = firstImageView;
      this.summaryView = summaryView;
      this.searchField = searchField;
      this.titleView = titleView;
      this.subtitleView = subtitleView;
      this.firstTextView = firstTextView;
      this.secondImageView = secondImageView;
      this.secondTextView = secondTextView;
      this.thirdTextView = thirdTextView;
      this.firstField = firstField;
      this.secondField = secondField;
   }

   @Override
   @NonNull
   public View getRoot() {
      // Each cast matches what the corresponding constructor stored, and it holds because variant
      // and rootLayout are only ever set together in the constructors.
      switch (this.variant) {
         case 0:
            return (ConstraintLayout) this.rootLayout;
         case 1:
            return (ConstraintLayout) this.rootLayout;
         default:
            return (CoordinatorLayout) this.rootLayout;
      }
   }

   /** The creator centre (CreatorCenterActivity): inflates activity_creator_center and binds it. */
   @NonNull
   public static DetailBinding inflate(@NonNull android.view.LayoutInflater inflater) {
      // Inflates with no parent and without attaching, so the caller must place getRoot itself,
      // for example with setContentView.
      View root = inflater.inflate(com.talvatro.tianju.R.layout.activity_creator_center, null, false);
      // Each view is found by id under the new root and passed in the variant 0 argument order.
      // The revenue view is wrapped by ListScreenBinding.bind and ends up in editField, and the
      // works list RecyclerView goes into summaryView.
      return new DetailBinding((ConstraintLayout) root,
            (ConstraintLayout) root.findViewById(com.talvatro.tianju.R.id.creator_center_content),
            (ImageView) root.findViewById(com.talvatro.tianju.R.id.creator_center_top_bg),
            (ImageView) root.findViewById(com.talvatro.tianju.R.id.creator_center_avatar),
            (ConstraintLayout) root.findViewById(com.talvatro.tianju.R.id.creator_center_pages),
            (RecyclerView) root.findViewById(com.talvatro.tianju.R.id.creator_center_works_list),
            ListScreenBinding.bind(root.findViewById(com.talvatro.tianju.R.id.creator_center_revenue)),
            (SwipeRefreshLayout) root.findViewById(com.talvatro.tianju.R.id.creator_center_refresh),
            (TextView) root.findViewById(com.talvatro.tianju.R.id.creator_center_tab_revenue),
            (LinearLayout) root.findViewById(com.talvatro.tianju.R.id.creator_center_tabs),
            (TextView) root.findViewById(com.talvatro.tianju.R.id.creator_center_tab_works),
            (Toolbar) root.findViewById(com.talvatro.tianju.R.id.creator_center_toolbar),
            (TextView) root.findViewById(com.talvatro.tianju.R.id.creator_center_nickname),
            (TextView) root.findViewById(com.talvatro.tianju.R.id.creator_center_fans),
            (TextView) root.findViewById(com.talvatro.tianju.R.id.creator_center_plays),
            (TextView) root.findViewById(com.talvatro.tianju.R.id.creator_center_works),
            (TextView) root.findViewById(com.talvatro.tianju.R.id.creator_center_comments));
   }

   // The creator centre (activity_creator_center) under the names CreatorCenterDataHandler
   // reads.
   public TextView getTvNickname() { return this.firstTextView; }
   /**
    * These getters follow the variant 0 mapping: nickname, fans and plays are the three TextViews,
    * the avatar is badgeView, and the work and comment counts are firstField and secondField. In
    * variant 1, firstField and secondField are EditTexts.
    */
   public ImageView getIvAvatar() { return this.badgeView; }
   public TextView getTvFansCount() { return this.secondTextView; }
   public TextView getTvPlayCount() { return this.thirdTextView; }
   public TextView getTvWorkCount() { return this.firstField; }
   public TextView getTvCommentCount() { return this.secondField; }
   /**
    * Returned as View because in variant 1 the same field is an EditText; in variant 0 it is the
    * SwipeRefreshLayout.
    */
   public View getRefreshLayout() { return this.searchField; }
}
