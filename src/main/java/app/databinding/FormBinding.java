/*
 * Holds the views of two form layouts in one set of fields, with variant set to 0 or 1 by
 * whichever constructor built it. Both roots are ConstraintLayouts, but several fields change
 * widget kind between the variants, so those fields are typed View. No factory is shown; callers
 * pass the views of one inflated layout to the matching constructor.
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

import com.coorchice.library.SuperTextView;

import viewbinding.ConfigHolder;

public final class FormBinding implements ConfigHolder {
   // Which of the layouts sharing this class was bound; all of them root at rootLayout.
   public final int variant;

   @NonNull
   public final ConstraintLayout rootLayout;

   @NonNull
   public final TextView titleView;

   @NonNull
   public final TextView nameView;

   @NonNull
   public final TextView valueView;

   @NonNull
   public final EditText firstEditText;

   @NonNull
   public final EditText secondEditText;

   @NonNull
   public final EditText thirdEditText;

   /**
    * A NestedScrollView in variant 0 and a SuperTextView in variant 1, so only in variant 0 can it
    * be cast to NestedScrollView.
    */
   @NonNull
   public final View scrollView;

   @NonNull
   public final TextView firstLabel;

   @NonNull
   public final TextView secondLabel;

   @NonNull
   public final TextView firstCountView;

   @NonNull
   public final TextView secondCountView;
   /**
    * A Toolbar in variant 0 and a SuperTextView in variant 1.
    */
   @NonNull
   public final View footerSeparator;
   @NonNull
   public final ConstraintLayout formLayout;
   @NonNull
   public final ConstraintLayout scrollLayout;

   @NonNull
   public final LinearLayout buttonLayout;
   /**
    * Both separators are EditTexts in variant 0 and ImageViews in variant 1.
    */
   @NonNull
   public final View secondSeparator;
   @NonNull
   public final View firstSeparator;
   @NonNull
   public final ImageView imageView;

   @NonNull
   public final LinearLayout firstRowLayout;

   @NonNull
   public final LinearLayout secondRowLayout;

   /**
    * A LinearLayout in variant 0, like the other two rows, but a SuperTextView in variant 1, so
    * only firstRowLayout and secondRowLayout are LinearLayouts in both variants.
    */
   @NonNull
   public final View thirdRowLayout;

   /**
    * In variant 0 the three row layouts are LinearLayouts and scrollView is a NestedScrollView.
    * The arguments come in a different order from the variant 1 constructor and must be matched by
    * parameter name.
    */
   public FormBinding(@NonNull ConstraintLayout rootLayout, @NonNull LinearLayout buttonLayout, @NonNull TextView titleView, @NonNull TextView nameView, @NonNull TextView valueView, @NonNull ConstraintLayout formLayout, @NonNull EditText firstEditText, @NonNull EditText secondEditText, @NonNull EditText thirdEditText, @NonNull EditText firstSeparator, @NonNull EditText secondSeparator, @NonNull ImageView imageView, @NonNull LinearLayout firstRowLayout, @NonNull LinearLayout secondRowLayout, @NonNull LinearLayout thirdRowLayout, @NonNull ConstraintLayout scrollLayout, @NonNull NestedScrollView scrollView, @NonNull TextView firstLabel, @NonNull TextView secondLabel, @NonNull Toolbar footerSeparator, @NonNull TextView firstCountView, @NonNull TextView secondCountView) {
      this.variant = 0;
      this.rootLayout = rootLayout;
      this.buttonLayout = buttonLayout;
      this.titleView = titleView;
      this.nameView = nameView;
      this.valueView = valueView;
      this.formLayout = formLayout;
      this.firstEditText = firstEditText;
      this.secondEditText = secondEditText;
      this.thirdEditText = thirdEditText;
      this.firstSeparator = firstSeparator;
      this.secondSeparator = secondSeparator;
      this.imageView = imageView;
      this.firstRowLayout = firstRowLayout;
      this.secondRowLayout = secondRowLayout;
      this.thirdRowLayout = thirdRowLayout;
      this.scrollLayout = scrollLayout;
      this.scrollView = scrollView;
      this.firstLabel = firstLabel;
      this.secondLabel = secondLabel;
      this.footerSeparator = footerSeparator;
      this.firstCountView = firstCountView;
      this.secondCountView = secondCountView;
   }

   /**
    * In variant 1, thirdRowLayout, scrollView and footerSeparator all receive SuperTextViews, and
    * both separators receive ImageViews.
    */
   public FormBinding(@NonNull ConstraintLayout rootLayout, @NonNull TextView titleView, @NonNull TextView nameView, @NonNull TextView valueView, @NonNull SuperTextView thirdRowLayout, @NonNull TextView firstLabel, @NonNull TextView secondLabel, @NonNull ConstraintLayout formLayout, @NonNull ConstraintLayout scrollLayout, @NonNull EditText firstEditText, @NonNull EditText secondEditText, @NonNull EditText thirdEditText, @NonNull LinearLayout buttonLayout, @NonNull ImageView imageView, @NonNull ImageView firstSeparator, @NonNull ImageView secondSeparator, @NonNull LinearLayout firstRowLayout, @NonNull LinearLayout secondRowLayout, @NonNull SuperTextView scrollView, @NonNull TextView firstCountView, @NonNull SuperTextView footerSeparator, @NonNull TextView secondCountView) {
      this.variant = 1;
      this.rootLayout = rootLayout;
      this.titleView = titleView;
      this.nameView = nameView;
      this.valueView = valueView;
      this.thirdRowLayout = thirdRowLayout;
      this.firstLabel = firstLabel;
      this.secondLabel = secondLabel;
      this.formLayout = formLayout;
      this.scrollLayout = scrollLayout;
      this.firstEditText = firstEditText;
      this.secondEditText = secondEditText;
      this.thirdEditText = thirdEditText;
      this.buttonLayout = buttonLayout;
      this.imageView = imageView;
      this.firstSeparator = firstSeparator;
      this.secondSeparator = secondSeparator;
      this.firstRowLayout = firstRowLayout;
      this.secondRowLayout = secondRowLayout;
      this.scrollView = scrollView;
      this.firstCountView = firstCountView;
      this.footerSeparator = footerSeparator;
      this.secondCountView = secondCountView;
   }

   /**
    * Both variants return the same rootLayout field, so the root is a ConstraintLayout either way.
    */
   @Override
   @NonNull
   public View getRoot() {
      switch (this.variant) {
         case 0:
            return this.rootLayout;
         default:
            return this.rootLayout;
      }
   }
}
