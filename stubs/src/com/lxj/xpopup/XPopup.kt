// Stand-in for the XPopup library (not served here): the builder that sets a popup's PopupInfo.
package com.lxj.xpopup

import android.content.Context
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.PopupInfo

class XPopup {
    class Builder(private val context: Context) {
        private val info = PopupInfo()

        fun dismissOnBackPressed(value: Boolean) = apply { info.a = value }
        fun dismissOnTouchOutside(value: Boolean) = apply { info.b = value }
        fun hasShadowBg(value: Boolean) = apply { info.m = value }
        fun isDestroyOnDismiss(value: Boolean) = apply { info.o = value }

        /** Gives [popup] these options; show() then shows it. */
        fun asCustom(popup: BasePopupView): BasePopupView = popup.also { it.a_3 = info }
    }
}
