package popup

import android.view.View
import com.lxj.xpopup.core.PopupInfo
import com.lxj.xpopup.enums.PopupPosition
import com.lxj.xpopup.interfaces.XPopupCallback

/**
 * The options a popup is shown with (an XPopup PopupInfo), under the names that the login screens,
 * IndexActivity's update popup and the notice popup queue set them by. Names without a PopupInfo field are kept for the callers and not read by the
 * stand-in.
 */
class PopupOptions : PopupInfo() {
    var dismissOnBackPress: Boolean? get() = a; set(v) { a = v }
    var dismissOnOutsideTouch: Boolean? get() = b; set(v) { b = v }
    var anchorView: View? get() = d; set(v) { d = v }
    var customAnimator: XPopupCallback? get() = e; set(v) { e = v }
    var popupCallback: XPopupCallback? get() = e; set(v) { e = v }
    var hasBlurBackground: Boolean? get() = h; set(v) { h = v }
    var blurBackground: Boolean? get() = h; set(v) { h = v }
    var autoFocusEditText: Boolean? get() = i; set(v) { i = v }
    var hasShadowBackground: Boolean? get() = m; set(v) { m = v }
    var shadowBackground: Boolean? get() = m; set(v) { m = v }
    var destroyOnDismiss: Boolean
        @JvmName("destroysOnDismiss") get() = o
        @JvmName("destroyOnDismissSet") set(v) { o = v }
    var centerHorizontal: Boolean
        @JvmName("centersHorizontally") get() = p
        @JvmName("centerHorizontalSet") set(v) { p = v }
    var watchView: View? = null
    var popupAnimation: Any? = null
    var animation: Any? get() = popupAnimation; set(v) { popupAnimation = v }
    var isViewMode: Boolean = false
    var hasStatusBar: Boolean = true
    var clickThrough: Boolean = false
    var darkTheme: Boolean = false
    var requestFocus: Boolean = true
    var keepScreenOn: Boolean = false
    var statusBarColor: Int? = null
    var statusBarDarkTextType: Int? = null
    var statusBarShadow: Boolean = false
    var swipeToDismiss: Boolean = false
    var keyboardAutoHide: Boolean = true
    var bgColor: Int? = null
    var hasAnimation: Boolean = true
    var fullScreen: Boolean = false
    var dismissOnBack: Boolean? get() = a; set(v) { a = v }
    var autoOpenKeyboard: Boolean? get() = i; set(v) { i = v }
    var focusEditText: Boolean? get() = n; set(v) { n = v }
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

    // Names that the click handlers of app/ui/callback set.
    var callback: XPopupCallback? get() = e; set(v) { e = v }
    var animator: Any? get() = popupAnimation; set(v) { popupAnimation = v }
    /** A bottom popup closes when dragged down. */
    var dragEnabled: Boolean? get() = enableDrag; set(v) { enableDrag = v }
    var focusView: View? get() = watchView; set(v) { watchView = v }
    @set:JvmName("setIsDarkTheme")
    var isDarkTheme: Boolean get() = darkTheme; set(v) { darkTheme = v }
    var dismissOnClickAnywhere: Boolean = false
    /** XPopup's three-stage drag of bottom popups (the episode player turns it off; the stand-in has no stages). */
    var isThreeDrag: Boolean = false
    var isAutoFocusAtResume: Boolean = false
    /** Where an attach popup without an anchor view opens. */
    var anchorPoint: android.graphics.PointF? get() = touchPoint; set(v) { touchPoint = v }
    var enableShowAnimation: Boolean get() = hasAnimation; set(v) { hasAnimation = v }
    var enableDismissAnimation: Boolean = true
    var matchAnchorWidth: Boolean = false
    var keepInsideScreen: Boolean = false
}
