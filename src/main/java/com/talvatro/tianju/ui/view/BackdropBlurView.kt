package com.talvatro.tianju.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

/**
 * The frosted background of the floating bars: it draws the part of the blur source that lies
 * under it, shrunk to an eighth and stretched back with filtering (which blurs it), under a dark
 * veil. Without a source it shows the veil alone.
 */
class BackdropBlurView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {
    private var source: View? = null
    private var bitmap: Bitmap? = null
    private val sourceLocation = IntArray(2)
    private val ownLocation = IntArray(2)
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val veil = Color.argb(140, 20, 20, 20)

    fun setBlurSource(view: View?) {
        source = view
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val from = source
        if (from != null && width > 0 && height > 0 && from.width > 0 && from.height > 0) {
            val w = (width / SCALE).coerceAtLeast(1)
            val h = (height / SCALE).coerceAtLeast(1)
            val small = bitmap?.takeIf { it.width == w && it.height == h }
                ?: Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).also { bitmap = it }
            from.getLocationInWindow(sourceLocation)
            getLocationInWindow(ownLocation)
            val shot = Canvas(small)
            shot.drawColor(Color.TRANSPARENT, android.graphics.PorterDuff.Mode.CLEAR)
            shot.scale(1f / SCALE, 1f / SCALE)
            shot.translate((sourceLocation[0] - ownLocation[0]).toFloat(), (sourceLocation[1] - ownLocation[1]).toFloat())
            from.draw(shot)
            canvas.drawBitmap(small, null, Rect(0, 0, width, height), paint)
        }
        canvas.drawColor(veil)
    }

    private companion object {
        const val SCALE = 8
    }
}
