// Stand-in for the XPopup library (not served here): a full-width popup that drops down from
// below its anchor (or rises above it for popupPosition Top), dimming only that part of the
// screen.
package com.lxj.xpopup.impl

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupPosition

open class PartShadowPopupView(context: Context) : BasePopupView(context) {
    private val shade = Paint().apply { color = SHADOW_COLOR }
    private var shadow = true
    private var shadeTop = 0
    private var shadeBottom = 0
    private val selfLocation = IntArray(2)
    private val anchorLocation = IntArray(2)

    init {
        setWillNotDraw(false)
    }

    override fun createContainer(): ViewGroup =
        FrameLayout(context).also { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)) }

    override fun applyShadow(shadow: Boolean) {
        this.shadow = shadow
        setBackgroundColor(0)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val anchor = a_3.d ?: return
        val c = contentParent()
        getLocationInWindow(selfLocation)
        anchor.getLocationInWindow(anchorLocation)
        val aTop = anchorLocation[1] - selfLocation[1]
        val aBottom = aTop + anchor.height
        val h = c.measuredHeight
        if (a_3.j == PopupPosition.Top) {
            shadeTop = 0
            shadeBottom = aTop
            c.layout(0, aTop - h + a_3.l, width, aTop + a_3.l)
        } else {
            shadeTop = aBottom
            shadeBottom = height
            c.layout(0, aBottom + a_3.l, width, aBottom + a_3.l + h)
        }
    }

    override fun onDraw(canvas: Canvas) {
        if (shadow) canvas.drawRect(0f, shadeTop.toFloat(), width.toFloat(), shadeBottom.toFloat(), shade)
    }
}
