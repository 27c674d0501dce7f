package app.comment2

import android.view.View

/**
 * The chrome of a player screen around its video list (bottom bar, progress): shown with the
 * content and hidden in landscape fullscreen, whose system-bar calls go to [chromeView].
 */
interface ContentStateView {
    fun getContentView(): View

    fun showContent()

    fun hideContent()

    fun onEnterFullscreen() = hideContent()

    fun onExitFullscreen() = showContent()

    fun chromeView(): View? = getContentView()
}
