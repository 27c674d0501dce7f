/*
 * Scales a bitmap to fill a target size and crops the overflow equally from both sides. The target
 * comes from size.a and size.b when each is a c1.a_2. A missing side is derived from the other so
 * the input's aspect ratio is kept, and with neither side the input is returned unchanged.
 */
package app.util4

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.os.Build
import kotlin.math.roundToInt

class CenterCropTransformation : e1.c_2() {

    override fun a(): String = "com.talvatro.tianju.tool.CoilCenterCropTransformation:v1"

    override fun b(
        input: Bitmap,
        size: c1.i
    ): Bitmap {
        val outW = (size.a as? c1.a_2)?.a
        val outH = (size.b as? c1.a_2)?.a

        val (targetW, targetH) = when {
            outW != null && outH != null -> outW to outH
            // For example, a 400x300 input with only width 200 gives height 300*200/400 = 150.
            outW != null -> outW to (input.height.toDouble() * outW / input.width).roundToInt().coerceAtLeast(1)
            outH != null -> (input.width.toDouble() * outH / input.height).roundToInt().coerceAtLeast(1) to outH
            else -> input.width to input.height
        }

        // Returns the same input object, not a copy, when no resizing is needed.
        if (input.width == targetW && input.height == targetH) return input

        val scale: Float
        var dx = 0f
        var dy = 0f

        // The Long products avoid Int overflow. For example, fitting 400x200 into 100x100 gives
        // 40000 > 20000, so scale is 100/200 = 0.5 and dx = (100 - 200) * 0.5 = -50, which crops
        // 50 pixels from each side.
        if (input.width.toLong() * targetH > targetW.toLong() * input.height) {
            scale = targetH / input.height.toFloat()
            dx = (targetW - input.width * scale) * 0.5f
        } else {
            scale = targetW / input.width.toFloat()
            dy = (targetH - input.height * scale) * 0.5f
        }

        val matrix = Matrix().apply {
            setScale(scale, scale)
            // Offsets are snapped to whole pixels by adding 0.5 and truncating.
            postTranslate((dx + 0.5f).toInt().toFloat(), (dy + 0.5f).toInt().toFloat())
        }

        val output = Bitmap.createBitmap(targetW, targetH, Bitmap.Config.ARGB_8888)
            .apply {
                setHasAlpha(input.hasAlpha())
                eraseColor(0)
            }

        try {
            val canvas = Canvas(output)
            // A hardware bitmap is copied before drawing, because a software Canvas cannot draw
            // it.
            val source = if (Build.VERSION.SDK_INT >= 26 && input.config == Bitmap.Config.HARDWARE) {
                requireNotNull(input.copy(Bitmap.Config.ARGB_8888, false))
            } else {
                input
            }

            try {
                canvas.drawBitmap(source, matrix, Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG))
            } finally {
                if (source !== input) {
                    (source as Bitmap).recycle()
                }
            }
        } catch (e: Throwable) {
            output.recycle()
            throw e
        }

        return output
    }

    override fun equals(other: Any?): Boolean = other is CenterCropTransformation

    /**
     * The constant hash agrees with equals, which treats all instances as equal.
     */
    override fun hashCode(): Int = 1664990353

}
