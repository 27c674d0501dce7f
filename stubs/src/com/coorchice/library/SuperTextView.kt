// Stand-in for the SuperTextView library (not served here): a TextView that draws a rounded
// background with a fill and a stroke, set in XML (stv_corner, stv_solid, stv_stroke_width,
// stv_stroke_color) or in code (h() sets the fill, the field i the stroke colour).
package com.coorchice.library

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.talvatro.tianju.R

open class SuperTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    /** Stroke colour; call invalidate() after setting it. */
    @JvmField var i: Int = Color.TRANSPARENT
    private var solid = Color.TRANSPARENT
    private var corner = 0f
    private var strokeWidth = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val box = RectF()

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.SuperTextView)
        corner = a.getDimension(R.styleable.SuperTextView_stv_corner, 0f)
        solid = a.getColor(R.styleable.SuperTextView_stv_solid, Color.TRANSPARENT)
        strokeWidth = a.getDimension(R.styleable.SuperTextView_stv_stroke_width, 0f)
        i = a.getColor(R.styleable.SuperTextView_stv_stroke_color, Color.TRANSPARENT)
        a.recycle()
    }

    /** Sets the fill colour and redraws. */
    fun h(color: Int): SuperTextView {
        solid = color
        postInvalidate()
        return this
    }

    override fun onDraw(canvas: Canvas) {
        val half = strokeWidth / 2
        box.set(half, half, width - half, height - half)
        val r = corner.coerceAtMost(minOf(box.width(), box.height()) / 2)
        if (Color.alpha(solid) != 0) {
            paint.style = Paint.Style.FILL
            paint.color = solid
            canvas.drawRoundRect(box, r, r, paint)
        }
        if (strokeWidth > 0 && Color.alpha(i) != 0) {
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = strokeWidth
            paint.color = i
            canvas.drawRoundRect(box, r, r, paint)
        }
        super.onDraw(canvas)
    }
}
