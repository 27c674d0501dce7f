/*
 * Wraps a bitmap as a Drawing sized by its pixels.
 */
package render

import android.graphics.Bitmap
import android.graphics.Canvas

/** A [Drawing] that is a bitmap. */
class BitmapDrawing(@JvmField val bitmap: Bitmap) : Drawing {
    override fun width(): Int = bitmap.width

    override fun height(): Int = bitmap.height

    /**
     * Paints at the canvas origin, unscaled, with no paint.
     */
    override fun draw(canvas: Canvas) = canvas.drawBitmap(bitmap, 0f, 0f, null)
}
