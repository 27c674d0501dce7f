// Stand-in for the uCrop library (not served here): the crop frame over the image. It dims what
// lies outside the frame (field a), draws its border, lets a finger drag the nearest edge, and
// tells its listener (field A) the new frame.
package com.yalantis.ucrop.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.yalantis.ucrop.callback.OverlayViewChangeListener
import kotlin.math.abs

class OverlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    /** The crop frame in this view's coordinates. */
    @JvmField val a = RectF()
    @JvmField var A: OverlayViewChangeListener? = null

    private val dim = Paint().apply { color = 0x8c000000.toInt() }
    private val border = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = resources.displayMetrics.density
    }
    private val outside = Path()
    private val minSize = 48 * resources.displayMetrics.density
    private var edge = 0

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        val side = minOf(w, h) * 0.8f
        a.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2)
        A?.onCropRectUpdated(a)
    }

    override fun onDraw(canvas: Canvas) {
        outside.reset()
        outside.fillType = Path.FillType.EVEN_ODD
        outside.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
        outside.addRect(a, Path.Direction.CW)
        canvas.drawPath(outside, dim)
        canvas.drawRect(a, border)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // 1 left, 2 top, 3 right, 4 bottom: the edge nearest the finger
                edge = listOf(abs(x - a.left), abs(y - a.top), abs(x - a.right), abs(y - a.bottom))
                    .withIndex().minByOrNull { it.value }!!.index + 1
            }
            MotionEvent.ACTION_MOVE -> {
                when (edge) {
                    1 -> a.left = x.coerceIn(0f, a.right - minSize)
                    2 -> a.top = y.coerceIn(0f, a.bottom - minSize)
                    3 -> a.right = x.coerceIn(a.left + minSize, width.toFloat())
                    4 -> a.bottom = y.coerceIn(a.top + minSize, height.toFloat())
                }
                invalidate()
            }
            MotionEvent.ACTION_UP -> A?.onCropRectUpdated(a)
        }
        return true
    }
}
