/*
 * Holds the views of six layouts in one set of fields, with variant 0 to 5 set by whichever
 * constructor built it; every layout roots at a ConstraintLayout. Most fields are typed View
 * because a field holds different widgets across layouts; firstView, for example, is a
 * LinearLayout, RecyclerView or EditText depending on the layout. inflate builds variant 2 from
 * the feedback layout. The three getters at the end match the variant 5 widget kinds: an EditText,
 * a CircleImageView and a TextView.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talvatro.tianju.ui.view.CircleImageView;

import viewbinding.ConfigHolder;

public final class ListItemBinding implements ConfigHolder {
   // Which of the layouts sharing this class was bound; all of them root at rootLayout.
   public final int variant;

   @NonNull
   public final ConstraintLayout rootLayout;

   @NonNull
   public final TextView titleView;

   /**
    * A TextView in every variant except 1, where it is an ImageView.
    */
   @NonNull
   public final View subtitleView;

   /**
    * A LinearLayout in variant 3, an EditText in variant 5 and a RecyclerView in variants 0, 1, 2
    * and 4.
    */
   @NonNull
   public final View firstView;

   /**
    * A LinearLayout in variants 0, 1 and 3, a RecyclerView in 2, an ImageView in 4 and a
    * NestedScrollView in 5.
    */
   @NonNull
   public final View headerLayout;
   @NonNull
   public final ImageView iconView;
   /**
    * A LinearLayout in variant 3, an EditText in 2, a CircleImageView in 5, an ImageView in 4 and
    * a SwipeRefreshLayout in 0 and 1.
    */
   @NonNull
   public final View secondView;

   /**
    * A Toolbar in every variant except 3, where it is a TextView.
    */
   @NonNull
   public final View toolbar;
   @NonNull
   public final ConstraintLayout contentLayout;

   /**
    * Variant 3 has no Toolbar. The constructors take their arguments in different orders, so each
    * argument is stored by its parameter name.
    */
   public ListItemBinding(@NonNull ConstraintLayout rootLayout, @NonNull TextView titleView, @NonNull LinearLayout headerLayout, @NonNull ImageView iconView, @NonNull ConstraintLayout contentLayout, @NonNull LinearLayout firstView, @NonNull LinearLayout secondView, @NonNull TextView subtitleView, @NonNull TextView toolbar) {
      this.variant = 3;
      this.rootLayout = rootLayout;
      this.titleView = titleView;
      this.headerLayout = headerLayout;
      this.iconView = iconView;
      this.contentLayout = contentLayout;
      this.firstView = firstView;
      this.secondView = secondView;
      this.subtitleView = subtitleView;
      this.toolbar = toolbar;
   }

   /**
    * Variant 2: the EditText goes into secondView, and the two lists go into firstView and
    * headerLayout.
    */
   public ListItemBinding(@NonNull ConstraintLayout rootLayout, @NonNull TextView titleView, @NonNull ConstraintLayout contentLayout, @NonNull EditText secondView, @NonNull ImageView iconView, @NonNull RecyclerView firstView, @NonNull RecyclerView headerLayout, @NonNull Toolbar toolbar, @NonNull TextView subtitleView) {
      this.variant = 2;
      this.rootLayout = rootLayout;
      this.titleView = titleView;
      this.contentLayout = contentLayout;
      this.secondView = secondView;
      this.iconView = iconView;
      this.firstView = firstView;
      this.headerLayout = headerLayout;
      this.toolbar = toolbar;
      this.subtitleView = subtitleView;
   }

   /**
    * Variant 5: the EditText goes into firstView and the CircleImageView into secondView, the
    * kinds the redeem getters return.
    */
   public ListItemBinding(@NonNull ConstraintLayout rootLayout, @NonNull TextView titleView, @NonNull ConstraintLayout contentLayout, @NonNull EditText firstView, @NonNull CircleImageView secondView, @NonNull ImageView iconView, @NonNull NestedScrollView headerLayout, @NonNull Toolbar toolbar, @NonNull TextView subtitleView) {
      this.variant = 5;
      this.rootLayout = rootLayout;
      this.titleView = titleView;
      this.contentLayout = contentLayout;
      this.firstView = firstView;
      this.secondView = secondView;
      this.iconView = iconView;
      this.headerLayout = headerLayout;
      this.toolbar = toolbar;
      this.subtitleView = subtitleView;
   }

   /**
    * Variant 4: secondView and headerLayout are both ImageViews.
    */
   public ListItemBinding(@NonNull ConstraintLayout rootLayout, @NonNull ConstraintLayout contentLayout, @NonNull ImageView iconView, @NonNull ImageView secondView, @NonNull ImageView headerLayout, @NonNull RecyclerView firstView, @NonNull Toolbar toolbar, @NonNull TextView titleView, @NonNull TextView subtitleView) {
      this.variant = 4;
      this.rootLayout = rootLayout;
      this.contentLayout = contentLayout;
      this.iconView = iconView;
      this.secondView = secondView;
      this.headerLayout = headerLayout;
      this.firstView = firstView;
      this.toolbar = toolbar;
      this.titleView = titleView;
      this.subtitleView = subtitleView;
   }

   /**
    * Variants 0 and 1 both keep a SwipeRefreshLayout in secondView and a RecyclerView in
    * firstView; variant 1 holds an ImageView in subtitleView.
    */
   public ListItemBinding(@NonNull ConstraintLayout rootLayout, @NonNull ConstraintLayout contentLayout, @NonNull ImageView iconView, @NonNull RecyclerView firstView, @NonNull SwipeRefreshLayout secondView, @NonNull TextView titleView, @NonNull TextView subtitleView, @NonNull LinearLayout headerLayout, @NonNull Toolbar toolbar) {
      this.variant = 0;
      this.rootLayout = rootLayout;
      this.contentLayout = contentLayout;
      this.iconView = iconView;
      this.firstView = firstView;
      this.secondView = secondView;
      this.titleView = titleView;
      this.subtitleView = subtitleView;
      this.headerLayout = headerLayout;
      this.toolbar = toolbar;
   }

   public ListItemBinding(@NonNull ConstraintLayout rootLayout, @NonNull ConstraintLayout contentLayout, @NonNull LinearLayout headerLayout, @NonNull ImageView iconView, @NonNull ImageView subtitleView, @NonNull RecyclerView firstView, @NonNull SwipeRefreshLayout secondView, @NonNull Toolbar toolbar, @NonNull TextView titleView) {
      this.variant = 1;
      this.rootLayout = rootLayout;
      this.contentLayout = contentLayout;
      this.headerLayout = headerLayout;
      this.iconView = iconView;
      this.subtitleView = subtitleView;
      this.firstView = firstView;
      this.secondView = secondView;
      this.toolbar = toolbar;
      this.titleView = titleView;
   }

   @Override
   @NonNull
   public View getRoot() {
      // Each case returns rootLayout, the ConstraintLayout that every constructor takes first.
      switch (this.variant) {
         case 0:
            return this.rootLayout;
         case 1:
            return this.rootLayout;
         case 2:
            return this.rootLayout;
         case 3:
            return this.rootLayout;
         case 4:
            return this.rootLayout;
         default:
            return this.rootLayout;
      }
   }

   /** The feedback screen (FeedbackActivity): inflates activity_feedback and binds its views. */
   @NonNull
   public static ListItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
      // Inflated detached from any parent; the caller must set getRoot as the screen content.
      View root = inflater.inflate(com.talvatro.tianju.R.layout.activity_feedback, null, false);
      // The findViewById results are cast to the variant 2 parameter types in order: submit,
      // content, input, top background, image list, type list, toolbar and type label.
      return new ListItemBinding((ConstraintLayout) root,
            (TextView) root.findViewById(com.talvatro.tianju.R.id.feedback_submit),
            (ConstraintLayout) root.findViewById(com.talvatro.tianju.R.id.feedback_content),
            (EditText) root.findViewById(com.talvatro.tianju.R.id.feedback_content_input),
            (ImageView) root.findViewById(com.talvatro.tianju.R.id.feedback_top_bg),
            (RecyclerView) root.findViewById(com.talvatro.tianju.R.id.feedback_image_list),
            (RecyclerView) root.findViewById(com.talvatro.tianju.R.id.feedback_type_list),
            (Toolbar) root.findViewById(com.talvatro.tianju.R.id.feedback_toolbar),
            (TextView) root.findViewById(com.talvatro.tianju.R.id.feedback_type_label));
   }

   // The names RedeemCenterActivity's handlers use (it builds this binding with the code
   // input, the avatar and the nickname).

   public View getTvNickname() {
      // On a feedback binding (variant 2) this returns the type label, because the fields are
      // shared across layouts.
      return subtitleView;
   }

   public View getIvAvatar() {
      // On a variant 2 binding this is the feedback EditText, not an avatar.
      return secondView;
   }

   public View getEtRedeemCode() {
      // On a variant 2 binding this is the image RecyclerView.
      return firstView;
   }
}
