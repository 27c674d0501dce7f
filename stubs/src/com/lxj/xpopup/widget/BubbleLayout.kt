// Stand-in for the XPopup library (not served here): the bubble behind a bubble attach popup, a
// rounded box in one colour with a small arrow ("look") pointing at the anchor.
package com.lxj.xpopup.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import com.lxj.xpopup.enums.PopupPosition

class BubbleLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val density = resources.displayMetrics.density
    private var bubbleRadius = (4 * density).toInt()
    private var lookWidth = (10 * density).toInt()
    private var lookLength = (8 * density).toInt()
    private var shadowRadius = 0
    private var arrowRadius = 0
    /** The side of the anchor that the bubble is on, so the arrow is on the opposite edge. */
    private var side = PopupPosition.Bottom
    /** Where the arrow points along its edge, in px from the bubble's left or top. */
    private var lookPosition = -1
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val box = RectF()
    private val arrow = Path()

    init {
        setWillNotDraw(false)
        updatePadding()
    }

    fun setBubbleColor(color: Int) { paint.color = color }
    fun setBubbleRadius(radius: Int) { bubbleRadius = radius }
    fun setShadowRadius(radius: Int) {
        shadowRadius = radius
        if (radius > 0) paint.setShadowLayer(radius.toFloat(), 0f, 0f, 0x33000000) else paint.clearShadowLayer()
        updatePadding()
    }
    fun setLookWidth(width: Int) { lookWidth = width }
    fun setLookLength(length: Int) { lookLength = length; updatePadding() }
    fun setArrowRadius(radius: Int) { arrowRadius = radius }

    /** Points the arrow: [side] is where the bubble sits by its anchor, [position] along the edge. */
    fun setLook(side: PopupPosition, position: Int) {
        this.side = side
        lookPosition = position
        updatePadding()
        invalidate()
    }

    private fun updatePadding() {
        val s = shadowRadius
        setPadding(
            s + if (side == PopupPosition.Right) lookLength else 0,
            s + if (side == PopupPosition.Bottom) lookLength else 0,
            s + if (side == PopupPosition.Left) lookLength else 0,
            s + if (side == PopupPosition.Top) lookLength else 0,
        )
    }

    override fun onDraw(canvas: Canvas) {
        box.set(paddingLeft.toFloat(), paddingTop.toFloat(), (width - paddingRight).toFloat(), (height - paddingBottom).toFloat())
        canvas.drawRoundRect(box, bubbleRadius.toFloat(), bubbleRadius.toFloat(), paint)
        val half = lookWidth / 2f
        val horizontal = side == PopupPosition.Top || side == PopupPosition.Bottom
        val along = (if (lookPosition >= 0) lookPosition.toFloat() else if (horizontal) width / 2f else height / 2f)
            .coerceIn((if (horizontal) box.left else box.top) + bubbleRadius + half, (if (horizontal) box.right else box.bottom) - bubbleRadius - half)
        arrow.reset()
        when (side) {
            PopupPosition.Bottom -> { arrow.moveTo(along - half, box.top); arrow.lineTo(along, box.top - lookLength); arrow.lineTo(along + half, box.top) }
            PopupPosition.Top -> { arrow.moveTo(along - half, box.bottom); arrow.lineTo(along, box.bottom + lookLength); arrow.lineTo(along + half, box.bottom) }
            PopupPosition.Right -> { arrow.moveTo(box.left, along - half); arrow.lineTo(box.left - lookLength, along); arrow.lineTo(box.left, along + half) }
            PopupPosition.Left -> { arrow.moveTo(box.right, along - half); arrow.lineTo(box.right + lookLength, along); arrow.lineTo(box.right, along + half) }
        }
        arrow.close()
        val effect = paint.pathEffect
        if (arrowRadius > 0) paint.pathEffect = CornerPathEffect(arrowRadius.toFloat())
        canvas.drawPath(arrow, paint)
        paint.pathEffect = effect
    }
}
