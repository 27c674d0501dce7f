package options

import android.view.View
import com.lxj.xpopup.core.PopupInfo
import com.lxj.xpopup.enums.PopupPosition
import com.lxj.xpopup.interfaces.XPopupCallback

/**
 * The options a popup is shown with (an XPopup PopupInfo), under the names that IndexActivity's
 * update popup sets them by.
 */
class PopupOptions : PopupInfo() {
    /** Back dismisses the popup. */
    var uiSurfaceVariant: Boolean? get() = a; set(v) { a = v }
    /** A touch outside dismisses the popup. */
    var positionSurfaceVariant: Boolean? get() = b; set(v) { b = v }
    var liftOnScrollUiSurfaceVariant: Boolean? get() = c; set(v) { c = v }
    /** The anchor view. */
    var primary: View? get() = d; set(v) { d = v }
    var placement: XPopupCallback? get() = e; set(v) { e = v }
    /** Blur behind the popup. */
    var orientationVertical: Boolean? get() = h; set(v) { h = v }
    var box: PopupPosition? get() = j; set(v) { j = v }
    /** Dim the activity behind the popup. */
    var primaryLight: Boolean? get() = m; set(v) { m = v }
    /** Drop the content on dismiss. */
    var repopulate: Boolean get() = o; set(v) { o = v }
    var pressed: Boolean get() = p; set(v) { p = v }
    /** Open the keyboard for the first input once shown. */
    var checkedState: Boolean? get() = i; set(v) { i = v }
    var navigationState: Boolean? get() = n; set(v) { n = v }
}
