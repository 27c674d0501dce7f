package app.util

import android.view.Window
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.bumptech.glide.d_2

/**
 * The bars controller below API 26 (and the base of the 26–29 one): androidx's
 * WindowInsetsControllerCompat on the window's decor view, which takes the route of the running API
 * level. [holder] holds the view the caller works on; the bars don't need it.
 */
open class InsetsLegacyController(val window: Window, val holder: Any?) : d_2() {
    private val compat = WindowCompat.getInsetsController(window, window.decorView)

    override fun M(light: Boolean) {
        compat.isAppearanceLightNavigationBars = light
    }

    override fun N(light: Boolean) {
        compat.isAppearanceLightStatusBars = light
    }

    override fun P() {
        compat.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        compat.hide(WindowInsetsCompat.Type.systemBars())
    }

    override fun Q(types: Int) {
        compat.show(types)
    }
}
