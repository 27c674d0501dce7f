/*
 * Connects BottomSheetBehavior callbacks to SeriesSheetController. A user drag cancels the
 * controller's own animation and clears translationY, a hidden sheet resets the controller, and
 * while dragging or settling the sheet's top edge is turned into a progress value.
 */
package app.comment2

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

class SheetSlideCallback(private val sheet: SeriesSheetController) : BottomSheetBehavior.BottomSheetCallback() {
    override fun onStateChanged(bottomSheet: View, newState: Int) {
        when (newState) {
            BottomSheetBehavior.STATE_DRAGGING -> {
                sheet.cancelAnimation()
                sheet.sheetView.translationY = 0f
            }
            BottomSheetBehavior.STATE_HIDDEN -> SeriesSheetController.resetSheet(sheet)
        }
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        if (!sheet.sheetVisible) return
        if (sheet.sheetBehavior.getState() != BottomSheetBehavior.STATE_DRAGGING &&
            sheet.sheetBehavior.getState() != BottomSheetBehavior.STATE_SETTLING
        ) return
        sheet.cancelAnimation()
        val parentHeight = sheet.coordinatorRoot.height
        val progress = if (sheet.peekHeight > 0 && parentHeight > 0) {
            ((parentHeight - bottomSheet.top).toFloat() / sheet.peekHeight).coerceIn(0f, 1f)
        } else {
            // With unknown heights the current progress is kept.
            sheet.sheetProgress
        }
        sheet.applyProgress(progress, false)
    }
}
