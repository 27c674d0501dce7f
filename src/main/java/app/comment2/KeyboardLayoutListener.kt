package app.comment2

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Keeps the comment input above the soft keyboard: on each layout of the window it measures how
 * much of the window the keyboard covers and lifts the input row by that much.
 */
class KeyboardLayoutListener(private val decor: View, private val panel: CommentPanel) : ViewTreeObserver.OnGlobalLayoutListener {
    private val visible = Rect()

    override fun onGlobalLayout() {
        decor.getWindowVisibleDisplayFrame(visible)
        val covered = (decor.rootView.height - visible.bottom).coerceAtLeast(0)
        // Less than a tenth of the window is a navigation bar, not a keyboard.
        val keyboard = if (covered > decor.rootView.height / 10) covered else 0
        (panel.inputField.parent as? View)?.translationY = -keyboard.toFloat()
    }
}
