/*
 * Fills with a solid color like ColorDrawable, but when heightProvider yields a value, it clips
 * drawing to the anchor view's width and that height.
 */
package app.comment

import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.view.View

class ClippedColorDrawable(
    private val heightProvider: (() -> Number)?,
    private val anchorView: View,
    color: Int
) : ColorDrawable(color) {

    override fun draw(canvas: Canvas) {
        val saved = canvas.save()

        heightProvider?.invoke()?.toInt()?.let { clipHeight ->
            canvas.clipRect(
                0,
                0,
                anchorView.width,
                clipHeight
            )
        }

        super.draw(canvas)
        // Restoring to the saved count removes the clip, so later drawing on the same canvas is
        // not cut off.
        canvas.restoreToCount(saved)
    }
}
