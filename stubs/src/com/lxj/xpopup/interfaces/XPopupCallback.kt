// Stand-in for the XPopup library (not served here): the callback that a popup calls as it shows
// and goes.
package com.lxj.xpopup.interfaces

import com.lxj.xpopup.core.BasePopupView

interface XPopupCallback {
    fun onCreated(popupView: BasePopupView) {}
    fun beforeShow(popupView: BasePopupView) {}
    fun onShow(popupView: BasePopupView) {}
    fun beforeDismiss(popupView: BasePopupView) {}
    fun onDismiss(popupView: BasePopupView) {}
}
