/*
 * Shrinks a bitmap by the sampling factor, then blurs the smaller copy with BlurUtils at the given
 * radius. The string from a() and both equality methods derive from the same two parameters, so
 * instances with equal settings compare equal. The input bitmap is not recycled here, while
 * bitmaps created inside b() are recycled if a step fails.
 */
package app.util4

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Build
import app.image.BlurUtils

class BlurTransformation(
    private val radius: Int = 8,
    private val sampling: Int = 1
) : e1.c_2() {
    private val cacheKey = "com.talvatro.tianju.tool.CoilBlurTransformation:v1:$radius:$sampling"

    override fun a(): String = cacheKey

    override fun b(
        input: Bitmap,
        size: c1.i
    ): Bitmap {
        // sampling must be at least 1, because zero makes this integer division throw. For
        // example, 1080x720 with sampling 4 gives 270x180.
        val scaledWidth = (input.width / sampling).coerceAtLeast(1)
        val scaledHeight = (input.height / sampling).coerceAtLeast(1)
        
        val scaledBitmap = Bitmap.createBitmap(
            scaledWidth,
            scaledHeight,
            Bitmap.Config.ARGB_8888
        ).apply {
            setHasAlpha(input.hasAlpha())
            eraseColor(0)
        }
        
        try {
            val canvas = Canvas(scaledBitmap)
            // Scaling the canvas by 1/sampling lets drawing at the origin fit the whole input into
            // the smaller bitmap.
            canvas.scale(1f / sampling, 1f / sampling)
            
            // A hardware bitmap cannot be drawn on a software Canvas. It is first copied to a
            // temporary ARGB_8888 bitmap, which is recycled after drawing.
            val inputForDraw = if (Build.VERSION.SDK_INT >= 26 && input.config == Bitmap.Config.HARDWARE) {
                requireNotNull(input.copy(Bitmap.Config.ARGB_8888, false))
            } else {
                input
            }
            
            try {
                canvas.drawBitmap(inputForDraw, 0f, 0f, Paint(Paint.FILTER_BITMAP_FLAG))
            } finally {
                if (inputForDraw !== input) {
                    (inputForDraw as Bitmap).recycle()
                }
            }
        } catch (e: Throwable) {
            scaledBitmap.recycle()
            throw e
        }
        
        return try {
            // A null result from BlurUtils throws here, and the catch then recycles the scaled
            // bitmap.
            requireNotNull(BlurUtils.blur(radius, scaledBitmap))
        } catch (e: Throwable) {
            scaledBitmap.recycle()
            throw e
        }
    }

    override fun equals(other: Any?): Boolean {
        return other is BlurTransformation && radius == other.radius && sampling == other.sampling
    }

    override fun hashCode(): Int {
        return cacheKey.hashCode()
    }
}
