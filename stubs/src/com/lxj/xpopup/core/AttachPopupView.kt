// Stand-in for the XPopup library (not served here): a popup placed by its anchor view (PopupInfo
// atView, or its touchPoint): below it, or above it when there is no room below, or on the side
// that popupPosition names; centred on it when isCenterHorizontal is set, moved by the offsets,
// kept on screen.
package com.lxj.xpopup.core

import android.content.Context
import com.lxj.xpopup.enums.PopupPosition

open class AttachPopupView(context: Context) : BasePopupView(context) {
    private val selfLocation = IntArray(2)
    private val anchorLocation = IntArray(2)

    /** Space between the anchor and the content. */
    protected open fun anchorGap(): Int = 0
    protected open fun extraOffsetX(): Int = 0
    protected open fun extraOffsetY(): Int = 0

    /** Told where the content went: its side of the anchor and the anchor's centre in its own coordinates. */
    protected open fun onPlaced(position: PopupPosition, anchorX: Int, anchorY: Int) {}

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val anchor = a_3.d
        val point = a_3.touchPoint
        if (anchor == null && point == null) return
        val c = contentParent()
        getLocationInWindow(selfLocation)
        if (anchor != null) anchor.getLocationInWindow(anchorLocation)
        else { anchorLocation[0] = point!!.x.toInt(); anchorLocation[1] = point.y.toInt() }
        val aLeft = anchorLocation[0] - selfLocation[0]
        val aTop = anchorLocation[1] - selfLocation[1]
        val aRight = aLeft + (anchor?.width ?: 0)
        val aBottom = aTop + (anchor?.height ?: 0)
        val w = c.measuredWidth
        val h = c.measuredHeight
        val gap = anchorGap()
        val position = a_3.j
            ?: if (aBottom + gap + h <= height || aTop - gap - h < 0) PopupPosition.Bottom else PopupPosition.Top
        val alongX = if (a_3.p) (aLeft + aRight - w) / 2 else aLeft
        val alongY = (aTop + aBottom - h) / 2
        var x: Int
        var y: Int
        when (position) {
            PopupPosition.Top -> { x = alongX; y = aTop - gap - h }
            PopupPosition.Bottom -> { x = alongX; y = aBottom + gap }
            PopupPosition.Left -> { x = aLeft - gap - w; y = alongY }
            PopupPosition.Right -> { x = aRight + gap; y = alongY }
        }
        x = (x + a_3.k + extraOffsetX()).coerceIn(0, (width - w).coerceAtLeast(0))
        y = (y + a_3.l + extraOffsetY()).coerceIn(0, (height - h).coerceAtLeast(0))
        c.layout(x, y, x + w, y + h)
        onPlaced(position, (aLeft + aRight) / 2 - x, (aTop + aBottom) / 2 - y)
    }
}
