/*
 * Relays BottomSheetBehavior events to a BottomSheetController, so drags and settling update its
 * progress and a hidden state closes it.
 */
package app.comment2

import android.view.View
import app.sheet.SheetCallback
import com.google.android.material.bottomsheet.BottomSheetBehavior

class SheetStateCallback(
    val controller: BottomSheetController,
    val onCollapsed: CompleteCallback,
) : SheetCallback() {
    override fun onSlide(bottomSheet: View) {
        if (!controller.expanding) return
        // Only movement driven by the behavior counts, and the controller's animation is cancelled
        // so the drag takes over.
        if (controller.behavior.state != BottomSheetBehavior.STATE_DRAGGING && controller.behavior.state != BottomSheetBehavior.STATE_SETTLING) return
        controller.cancelAnimation()
        val visibleTop = controller.coordinatorRoot.height
        // Example: root 2000, sheet top 800 and expandedHeight 1400 give 1200/1400, about 0.86.
        // Translation is not applied because the behavior already positions the sheet.
        val progressValue = if (controller.expandedHeight > 0 && visibleTop > 0) {
            ((visibleTop - bottomSheet.top).toFloat() / controller.expandedHeight).coerceIn(0f, 1f)
        } else controller.progress
        controller.applyProgress(progressValue, false)
    }

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        when (newState) {
            BottomSheetBehavior.STATE_HIDDEN -> controller.hideSheet(onCollapsed)
            // Dropping the translation left by applyProgress keeps the sheet under the finger.
            BottomSheetBehavior.STATE_DRAGGING -> { controller.cancelAnimation(); controller.sheet.translationY = 0f }
        }
    }
}
