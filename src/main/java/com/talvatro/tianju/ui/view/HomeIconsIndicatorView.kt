/*
 * Draws a pill-shaped track with a thumb whose width is the inner track width divided by the page
 * count and whose left edge moves with progress. setItemCount sets the page count and visibility,
 * and progress moves the thumb. The view starts GONE and draws only with two or more pages.
 */
package com.talvatro.tianju.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.talvatro.tianju.R

class HomeIconsIndicatorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {
    private val backgroundPaint=Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color=ContextCompat.getColor(context,R.color.black_tans)
    }
    private val thumbPaint=Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color=ContextCompat.getColor(context,R.color.videoProgressTip)
    }
    /**
     * Inset of the thumb's travel from each end of the track, taken from a dimension resource.
     */
    private val startPadding=resources.getDimension(R.dimen.home_icon_item_min_space)
    private val barHeight=resources.getDimension(R.dimen.rating_height_big)
    private var pageCount=0
    private var pageFraction=0f

    /** How far the icon grid is scrolled, 0 to 1 (the thumb's place on the track). */
    var progress: Float
        get() = pageFraction
        set(value) {
            pageFraction = value
            invalidate()
        }

    init {
        visibility=View.GONE
    }

    // Five icons per page; the indicator is only shown when there is more than one page
    fun setItemCount(count: Int) {
        // Rounds up to whole pages of five; e.g. 11 items give 10 / 5 + 1 = 3 pages, 5 give 1, and
        // 0 give 0.
        val newPages= if(count>0) (count-1)/5+1 else 0
        // Each call puts the thumb back at the start.
        val newFraction=0f.coerceIn(0f,1f)
        visibility= if(newPages>1) View.VISIBLE else View.GONE
        // Visibility is applied even when nothing else changed; only the redraw is skipped.
        if(pageCount==newPages&&pageFraction==newFraction)return
        pageCount=newPages
        pageFraction=newFraction
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if(pageCount<=1)return
        val trackWidth=width.toFloat()
        canvas.drawRoundRect(0f,0f,trackWidth, height.toFloat(),height/2f,height/2f,backgroundPaint)
        val trackContentWidth=(trackWidth-startPadding*2).coerceAtLeast(0f)
        val thumbWidth=trackContentWidth/pageCount
        // E.g. width 300, startPadding 10, 3 pages: inner width 280, thumb about 93.3; at progress
        // 1 the left edge is 10 + 186.7 = 196.7, so the right edge stops at 290.
        val left=startPadding+(trackContentWidth-thumbWidth)*pageFraction
        // The thumb is barHeight tall and centered vertically, with fully rounded ends.
        val top=(height-barHeight)/2f
        canvas.drawRoundRect(left,top,left+thumbWidth,top+barHeight,barHeight/2f,barHeight/2f,thumbPaint)
    }
}
