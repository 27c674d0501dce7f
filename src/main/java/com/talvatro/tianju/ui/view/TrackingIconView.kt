package com.talvatro.tianju.ui.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import app.anim.TrackingIconDrawer
import kotlin.math.cos
import kotlin.math.sin

/**
 * The collect (favourite) star of the player. It is drawn on a 32 x 32 design box scaled to the
 * view: a filled star while [checked], an outlined one otherwise. While [animating], [progress]
 * holds the milliseconds since the change and the outline squashes and moves along keyframes.
 */
class TrackingIconView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {
    var animator: ValueAnimator? = null
    var checked = false
    var animating = false
    var progress = 0f

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val rect = RectF()
    val selected: Bitmap = starBitmap(fill = true, color = 0xFFFFC300.toInt())
    val ring: Bitmap = starBitmap(fill = false, color = 0xFFFFFFFF.toInt())

    /**
     * The value of a keyframe track at [progress]: (time, value) pairs in time order, eased per
     * segment by the letter of [easing] at its index ('e' eases in and out, anything else is
     * linear). Before the first and after the last key the end values hold.
     */
    fun interpolateKeyframes(frames: Array<Pair<Float, Float>>, easing: String): Float {
        if (progress <= frames.first().first) return frames.first().second
        for (index in 0 until frames.lastIndex) {
            val (startTime, startValue) = frames[index]
            val (endTime, endValue) = frames[index + 1]
            if (progress <= endTime) {
                val span = endTime - startTime
                var fraction = if (span <= 0f) 1f else (progress - startTime) / span
                if (easing.getOrNull(index) == 'e') {
                    fraction = fraction * fraction * (3f - 2f * fraction)
                }
                return startValue + (endValue - startValue) * fraction
            }
        }
        return frames.last().second
    }

    /** Draws [bitmap] into the design-box rectangle [left], [top], [right], [bottom]. */
    fun drawBitmap(canvas: Canvas, bitmap: Bitmap, left: Float, top: Float, right: Float, bottom: Float) {
        val scale = minOf(width, height) / DESIGN_SIZE
        rect.set(left * scale, top * scale, right * scale, bottom * scale)
        canvas.drawBitmap(bitmap, null, rect, paint)
    }

    /**
     * The outlined star stretched by [scaleX] and [scaleY] (fractions added to 1) and moved by
     * [translateX] and [translateY] design units.
     */
    fun drawUnchecked(canvas: Canvas, scaleX: Float, scaleY: Float, translateX: Float, translateY: Float) {
        val scale = minOf(width, height) / DESIGN_SIZE
        canvas.save()
        canvas.translate(translateX * scale, translateY * scale)
        canvas.scale(1f + scaleX, 1f + scaleY, width / 2f, height / 2f)
        drawBitmap(canvas, ring, 3.3333f, 3.3333f, 28.6667f, 28.6667f)
        canvas.restore()
    }

    override fun onDraw(canvas: Canvas) {
        val mode = when {
            animating && checked -> 0
            animating -> 3
            checked -> 1
            else -> 2
        }
        TrackingIconDrawer(this, canvas, mode).invoke()
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        super.onDetachedFromWindow()
    }

    private fun starBitmap(fill: Boolean, color: Int): Bitmap {
        val size = 96
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val starPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = color
            style = if (fill) Paint.Style.FILL else Paint.Style.STROKE
            strokeWidth = size / 14f
            strokeJoin = Paint.Join.ROUND
        }
        val path = Path()
        val center = size / 2f
        val outer = size / 2f - starPaint.strokeWidth
        for (point in 0 until 10) {
            val radius = if (point % 2 == 0) outer else outer * 0.45f
            val angle = Math.PI / 5 * point - Math.PI / 2
            val x = center + (radius * cos(angle)).toFloat()
            val y = center + (radius * sin(angle)).toFloat()
            if (point == 0) path.moveTo(x, y) else path.lineTo(x, y)
        }
        path.close()
        Canvas(bitmap).drawPath(path, starPaint)
        return bitmap
    }

    companion object {
        private const val DESIGN_SIZE = 32f
    }
}
