package compat

import android.os.Build
import android.view.Window
import android.view.WindowManager

/** Window flags for drawing edge to edge behind transparent system bars (API 29 and up). */
object CodeCountDownTimer {
    /** Lets the content extend into the display cutout on the short edges. */
    @JvmStatic
    fun enableEdgeToEdge(window: Window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.attributes = window.attributes.apply {
                layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }
    }

    /** Stops the system from adding a contrast scrim, so the transparent bars stay transparent. */
    @JvmStatic
    fun setBarsTransparent(window: Window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.isStatusBarContrastEnforced = false
            window.isNavigationBarContrastEnforced = false
        }
    }
}
