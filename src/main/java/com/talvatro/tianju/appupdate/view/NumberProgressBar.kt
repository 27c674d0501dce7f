/*
 * Draws the stock material bar first, then the progress number with a percent sign over it,
 * right-aligned at the inner right edge and centred vertically. The bar tint and the text colour
 * can both change after creation.
 */
package com.talvatro.tianju.appupdate.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.ProgressBar

/** A horizontal progress bar (0..100) with its percentage written at its end. */
class NumberProgressBar(context: Context, attrs: AttributeSet? = null) :
    ProgressBar(context, attrs, 0, android.R.style.Widget_Material_ProgressBar_Horizontal) {
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        // 10sp, so the size follows the user's font scale.
        textSize = 10 * resources.displayMetrics.scaledDensity
        textAlign = Paint.Align.RIGHT
    }

    /** The colour of the done part. */
    var reachedBarColor: Int = Color.BLUE
        set(value) {
            field = value
            progressTintList = ColorStateList.valueOf(value)
        }

    init {
        max = 100
    }

    fun setProgressTextColor(color: Int) {
        textPaint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Subtracting half of ascent plus descent centres the glyphs. With ascent -10 and descent
        // 3, the baseline sits 3.5 px below the middle.
        canvas.drawText("$progress%", width.toFloat() - paddingRight, height / 2f - (textPaint.ascent() + textPaint.descent()) / 2, textPaint)
    }
}
