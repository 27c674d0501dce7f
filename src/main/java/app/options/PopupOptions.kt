package app.options

import android.view.View
import com.lxj.xpopup.core.PopupInfo
import com.lxj.xpopup.interfaces.XPopupCallback

/**
 * The options a popup is shown with (an XPopup PopupInfo), under the names that the notice popup
 * queue sets them by.
 */
class PopupOptions : PopupInfo() {
    var anchorView: View? get() = d; set(v) { d = v }
    /** A view whose touches pass through the shadow (unused by the stand-in). */
    var watchView: View? = null
    var autoOpenKeyboard: Boolean? get() = i; set(v) { i = v }
    var popupCallback: XPopupCallback? get() = e; set(v) { e = v }
    /** The popup takes focus when shown (the stand-in always does). */
    var requestFocus: Boolean = true
    var focusEditText: Boolean? get() = n; set(v) { n = v }
    var blurBackground: Boolean? get() = h; set(v) { h = v }
    var dismissOnOutsideTouch: Boolean? get() = b; set(v) { b = v }
    var dismissOnBack: Boolean? get() = a; set(v) { a = v }
    /** Drop the content on dismiss (PopupInfo.isDestroyOnDismiss). */
    var destroyOnDismiss: Boolean
        @JvmName("destroysOnDismiss") get() = o
        @JvmName("destroyOnDismissSet") set(v) { o = v }
}
