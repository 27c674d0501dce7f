// Stand-in for the XPopup library (not served here): the options that a popup is shown with. The
// minified files set the one-letter fields; the named properties are the same values.
package com.lxj.xpopup.core

import android.graphics.PointF
import android.view.View
import com.lxj.xpopup.enums.PopupPosition
import com.lxj.xpopup.interfaces.XPopupCallback

open class PopupInfo {
    /** Back dismisses the popup. */
    @JvmField var a: Boolean? = true
    /** A touch outside the content dismisses the popup. */
    @JvmField var b: Boolean? = true
    /** List popups dismiss after an item is chosen. */
    @JvmField var c: Boolean? = true
    /** The anchor of an attach popup. */
    @JvmField var d: View? = null
    @JvmField var e: XPopupCallback? = null
    /** Largest content width in px (0: the popup's own). */
    @JvmField var f: Int = 0
    /** Content width in px (0: the popup's own). */
    @JvmField var g: Int = 0
    @JvmField var h: Boolean? = false
    /** Focus the first input field and open the keyboard once shown. */
    @JvmField var i: Boolean? = true
    @JvmField var j: PopupPosition? = null
    @JvmField var k: Int = 0
    @JvmField var l: Int = 0
    /** Dim the activity behind the popup. */
    @JvmField var m: Boolean? = true
    @JvmField var n: Boolean? = true
    /** Drop the content on dismiss, so a later show builds it again. */
    @JvmField var o: Boolean = false
    /** Attach popups centre on their anchor horizontally. */
    @JvmField var p: Boolean = false
    /** Where an attach popup without an anchor view opens, in window coordinates. */
    @JvmField var touchPoint: PointF? = null
    /** A bottom popup closes when dragged down. */
    @JvmField var enableDrag: Boolean? = true

    var dismissOnBackPressed: Boolean? get() = a; set(v) { a = v }
    var dismissOnTouchOutside: Boolean? get() = b; set(v) { b = v }
    var autoDismiss: Boolean? get() = c; set(v) { c = v }
    var atView: View? get() = d; set(v) { d = v }
    var xPopupCallback: XPopupCallback? get() = e; set(v) { e = v }
    var maxWidth: Int get() = f; set(v) { f = v }
    var popupWidth: Int get() = g; set(v) { g = v }
    var hasBlurBg: Boolean? get() = h; set(v) { h = v }
    var autoOpenSoftInput: Boolean? get() = i; set(v) { i = v }
    var popupPosition: PopupPosition? get() = j; set(v) { j = v }
    var offsetX: Int get() = k; set(v) { k = v }
    var offsetY: Int get() = l; set(v) { l = v }
    var hasShadowBg: Boolean? get() = m; set(v) { m = v }
    var moveUpToKeyboard: Boolean? get() = n; set(v) { n = v }
    var isDestroyOnDismiss: Boolean get() = o; set(v) { o = v }
    var isCenterHorizontal: Boolean get() = p; set(v) { p = v }
}
