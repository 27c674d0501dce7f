/*
 * Switches an activity between normal and immersive landscape playback of a video list.
 * enterFullscreen saves the requested orientation, draws behind black system bars, hides them,
 * notifies the ContentStateView and scrolls to the given episode; exitFullscreen undoes this and
 * restores bar styling by activity type. The fullscreen flag turns repeated calls into no-ops, and
 * savedOrientation carries the orientation from enter to exit.
 */
package app.comment2

import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import app.media.TaggedHolder
import compat.CodeCountDownTimer
import app.util.InsetsApi26Controller
import app.util.InsetsApi30Controller
import app.util.InsetsCompatController
import app.util.InsetsLegacyController
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.ui.activity.IndexActivity
import com.talvatro.tianju.ui.recommendlist.AUIVideoFunctionListView

/**
 * 沉浸式全屏控制器。
 *
 * 封装「进入全屏 / 退出全屏」两条路径里的系统栏、屏幕方向与列表状态切换。
 */
class FullscreenController(
    val activity: Activity,
    val videoList: AUIVideoFunctionListView,
    val chromeProvider: () -> ContentStateView?,
) {

    var fullscreen: Boolean = false
    /**
     * UNSPECIFIED at exit falls back to portrait.
     */
    var savedOrientation: Int = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

    fun enterFullscreen(fromPosition: Int) {
        if (fullscreen) return
        fullscreen = true
        // Saved before the landscape request below, or exit would restore landscape.
        savedOrientation = activity.requestedOrientation
        androidx.core.view.WindowCompat.setDecorFitsSystemWindows(activity.window, false)
        activity.window.statusBarColor = Color.BLACK
        activity.window.navigationBarColor = Color.BLACK
        // The contrast flags exist only from API 29 (Q).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            activity.window.isStatusBarContrastEnforced = false
            activity.window.isNavigationBarContrastEnforced = false
        }
        hideSystemBars()
        chromeProvider()?.onEnterFullscreen()
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        videoList.scrollToEpisode(fromPosition, true)
    }

    fun exitFullscreen() {
        if (!fullscreen) return
        fullscreen = false
        videoList.scrollToEpisode(videoList.getSelectedPosition(), false)
        chromeProvider()?.onExitFullscreen()
        activity.requestedOrientation = if (savedOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else savedOrientation

        // Chrome view first, window decor view as fallback, the same choice hideSystemBars makes.
        val decor = chromeProvider()?.chromeView() ?: activity.window.decorView

        // 按系统版本选择 insets 控制器实现，重新显示全部系统栏
        val window = activity.window
        val holder = TaggedHolder(decor)
        val sdkInt = Build.VERSION.SDK_INT
        val controller: com.bumptech.glide.d_2
        // API 30 and up wraps window.insetsController; 26 to 29 and older ones each get their own
        // class.
        if (sdkInt >= 30) {
            val api30Controller = InsetsApi30Controller(window.insetsController, holder)
            controller = api30Controller
            api30Controller.window = window
        } else {
            controller = if (sdkInt >= 26) InsetsApi26Controller(window, holder) else InsetsLegacyController(window, holder)
        }
        controller.Q(7)

        // IndexActivity refreshes its bottom bar, other BaseActivity subclasses reapply immersive
        // setup with setLightStatusBars(false), and any other activity gets transparent bars.
        if (activity is IndexActivity) {
            activity.updateBottomBarVisibility()
        } else if (activity is BaseActivity) {
            activity.setupImmersiveStatusBar()
            activity.setLightStatusBars(false)
        } else {
            activity.window.statusBarColor = Color.TRANSPARENT
            activity.window.navigationBarColor = Color.TRANSPARENT
        }
    }

    /**
     * Also called by enterFullscreen after the bar colors are set.
     */
    fun hideSystemBars() {
        val decor = chromeProvider()?.chromeView() ?: activity.window.decorView
        val controller = InsetsCompatController(activity.window, decor).impl
        controller.P()
    }
}
