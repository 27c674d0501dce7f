package app.sheet

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

/** A bottom-sheet callback whose subclasses follow the sheet's position without the slide offset. */
abstract class SheetCallback : BottomSheetBehavior.BottomSheetCallback() {
    abstract fun onSlide(bottomSheet: View)

    override fun onSlide(bottomSheet: View, slideOffset: Float) = onSlide(bottomSheet)
}
