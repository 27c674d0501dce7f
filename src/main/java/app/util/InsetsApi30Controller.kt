package app.util

import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsController
import com.bumptech.glide.d_2

/**
 * The bars controller from API 30 on, on the platform's WindowInsetsController. [window] is set by
 * the caller after construction; [holder] holds the view the caller works on.
 */
class InsetsApi30Controller(val controller: WindowInsetsController?, val holder: Any?) : d_2() {
    var window: Window? = null

    override fun M(light: Boolean) {
        val flag = WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
        controller?.setSystemBarsAppearance(if (light) flag else 0, flag)
    }

    override fun N(light: Boolean) {
        val flag = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
        controller?.setSystemBarsAppearance(if (light) flag else 0, flag)
    }

    override fun P() {
        controller?.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        controller?.hide(WindowInsets.Type.systemBars())
    }

    override fun Q(types: Int) {
        controller?.show(types)
    }
}
