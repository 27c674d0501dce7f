/*
 * Holds the views of three layouts in one set of typed fields, so callers use one binding type
 * whichever layout was inflated. Each constructor takes the views of one layout, sets variant to
 * its own fixed number and stores them. Several fields are typed View or ViewGroup because the
 * same field holds a different widget kind in each layout. Nothing here inflates or looks up
 * views, so the caller must pass the views of a single inflated layout to the matching
 * constructor.
 */
package app.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.talvatro.tianju.ui.view.CircleImageView;

import viewbinding.ConfigHolder;

public final class CardBinding implements ConfigHolder {
   // Which of the layouts sharing this class was bound; all of them root at rootLayout.
   public final int variant;

   @NonNull
   public final ConstraintLayout rootLayout;

   @NonNull
   public final TextView titleView;

   @NonNull
   public final TextView firstTextView;

   @NonNull
   public final TextView secondTextView;

   @NonNull
   public final TextView thirdTextView;

   @NonNull
   public final TextView fourthTextView;

   /**
    * An AppCompatImageButton in variant 2, a RecyclerView in variant 1 and a CircleImageView in
    * variant 0, so callers must check variant before casting it.
    */
   @NonNull
   public final View actionButton;

   /**
    * A FrameLayout in variant 2, a TextView in variant 1 and an ImageView in variant 0;
    * containerView below is a FrameLayout in variant 2 and a RecyclerView in the other two.
    */
   @NonNull
   public final View frameView;
   @NonNull
   public final ViewGroup containerView;
   @NonNull
   public final ConstraintLayout contentLayout;

   /**
    * An AppCompatTextView in variant 2 and a Toolbar in variants 1 and 0.
    */
   @NonNull
   public final View labelView;

   /**
    * Variant 2 takes its views in an argument order that differs from the other two constructors,
    * so arguments must be matched by type and parameter name, not by position.
    */
   public CardBinding(@NonNull ConstraintLayout rootLayout, @NonNull TextView titleView, @NonNull AppCompatImageButton actionButton, @NonNull ConstraintLayout contentLayout, @NonNull FrameLayout frameView, @NonNull FrameLayout containerView, @NonNull TextView firstTextView, @NonNull TextView secondTextView, @NonNull TextView thirdTextView, @NonNull TextView fourthTextView, @NonNull AppCompatTextView labelView) {
      this.variant = 2;
      this.rootLayout = rootLayout;
      this.titleView = titleView;
      this.actionButton = actionButton;
      this.contentLayout = contentLayout;
      this.frameView = frameView;
      this.containerView = containerView;
      this.firstTextView = firstTextView;
      this.secondTextView = secondTextView;
      this.thirdTextView = thirdTextView;
      this.fourthTextView = fourthTextView;
      this.labelView = labelView;
   }

   public CardBinding(@NonNull ConstraintLayout rootLayout, @NonNull TextView titleView, @NonNull ConstraintLayout contentLayout, @NonNull RecyclerView containerView, @NonNull RecyclerView actionButton, @NonNull Toolbar labelView, @NonNull TextView firstTextView, @NonNull TextView secondTextView, @NonNull TextView thirdTextView, @NonNull TextView fourthTextView, @NonNull TextView frameView) {
      this.variant = 1;
      this.rootLayout = rootLayout;
      this.titleView = titleView;
      this.contentLayout = contentLayout;
      this.containerView = containerView;
      this.actionButton = actionButton;
      this.labelView = labelView;
      this.firstTextView = firstTextView;
      this.secondTextView = secondTextView;
      this.thirdTextView = thirdTextView;
      this.fourthTextView = fourthTextView;
      this.frameView = frameView;
   }

   public CardBinding(@NonNull ConstraintLayout rootLayout, @NonNull TextView titleView, @NonNull ConstraintLayout contentLayout, @NonNull CircleImageView actionButton, @NonNull ImageView frameView, @NonNull RecyclerView containerView, @NonNull Toolbar labelView, @NonNull TextView firstTextView, @NonNull TextView secondTextView, @NonNull TextView thirdTextView, @NonNull TextView fourthTextView) {
      this.variant = 0;
      this.rootLayout = rootLayout;
      this.titleView = titleView;
      this.contentLayout = contentLayout;
      this.actionButton = actionButton;
      this.frameView = frameView;
      this.containerView = containerView;
      this.labelView = labelView;
      this.firstTextView = firstTextView;
      this.secondTextView = secondTextView;
      this.thirdTextView = thirdTextView;
      this.fourthTextView = fourthTextView;
   }

   /**
    * The switch has one branch per variant, but each branch returns the same field, so adding a
    * variant needs no change here.
    */
   @Override
   @NonNull
   public View getRoot() {
      switch (this.variant) {
         case 0:
            return this.rootLayout;
         case 1:
            return this.rootLayout;
         default:
            return this.rootLayout;
      }
   }
}
