/*
 * Lays children out left to right and wraps to a new line when the next child would pass the right
 * padding. It puts horizontalSpacing between children on a line and verticalSpacing between lines.
 * onMeasure and onLayout each walk the children in index order with the same kind of fit test.
 * Measure adds up the line heights into the view's height, and layout places each child at a
 * running x/y. Child margins and gravity play no part.
 */
package com.talvatro.tianju.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.talvatro.tianju.R

class FlowLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ViewGroup(context, attrs) {

    var horizontalSpacing: Int = 8
    var verticalSpacing: Int = 8

    init {
        attrs?.let {
            val array = context.obtainStyledAttributes(it, R.styleable.FlowLayout)
            // Styleable index 1 is the vertical spacing and index 0 the horizontal one, both in
            // px; the default, and the value without attrs, is 8 px.
            verticalSpacing = array.getDimensionPixelSize(1, 8)
            horizontalSpacing = array.getDimensionPixelSize(0, 8)
            array.recycle()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        // Children are measured with this view's own specs, so their sizes are final before the
        // line breaking below reads them.
        measureChildren(widthMeasureSpec, heightMeasureSpec)

        var lineWidth = 0
        var lineHeight = 0
        var totalHeight = 0

        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val childWidth = child.measuredWidth
            val childHeight = child.measuredHeight

            // Start a new line when the child does not fit into the remaining width
            if (lineWidth + childWidth > widthSize - paddingLeft - paddingRight) {
                totalHeight += lineHeight + verticalSpacing
                lineWidth = childWidth + horizontalSpacing
                lineHeight = childHeight
            } else {
                // lineWidth includes the spacing after each child, so that trailing gap counts in
                // the next child's fit test.
                lineWidth += childWidth + horizontalSpacing
                lineHeight = maxOf(lineHeight, childHeight)
            }
        }

        // Adds the last line and the vertical padding; e.g. lines of height 40 and 30 with spacing
        // 8 and no padding give 40 + 8 + 30 = 78.
        totalHeight += lineHeight + paddingTop + paddingBottom
        setMeasuredDimension(widthSize, totalHeight)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val width = r - l
        var xPos = paddingLeft
        var yPos = paddingTop
        var lineHeight = 0

        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val childWidth = child.measuredWidth
            val childHeight = child.measuredHeight

            // xPos starts at paddingLeft, so the test compares the child's right edge with the
            // inner right edge.
            if (xPos + childWidth > width - paddingRight) {
                xPos = paddingLeft
                yPos += lineHeight + verticalSpacing
                lineHeight = 0
            }

            child.layout(xPos, yPos, xPos + childWidth, yPos + childHeight)
            xPos += childWidth + horizontalSpacing
            lineHeight = maxOf(lineHeight, childHeight)
        }
    }
}
