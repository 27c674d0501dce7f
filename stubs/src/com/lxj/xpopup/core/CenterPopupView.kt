// Stand-in for the XPopup library (not served here): a popup whose content sits in the middle of
// the screen, moved by the offsets of its PopupInfo.
package com.lxj.xpopup.core

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout

open class CenterPopupView(context: Context) : BasePopupView(context) {
    @JvmField val centerPopupContainer = FrameLayout(context)

    override fun createContainer(): ViewGroup = centerPopupContainer.also {
        addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    override fun beforeShow() {
        super.beforeShow()
        (centerPopupContainer.layoutParams as LayoutParams).setMargins(a_3.k, a_3.l, 0, 0)
    }
}
