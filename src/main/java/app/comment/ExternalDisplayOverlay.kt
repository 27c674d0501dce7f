/*
 * Covers the parent with an overlay and blocks local playback while a powered-on display other
 * than the built-in one exists, and hides it and unblocks when none does. The observer attaches
 * itself to the given lifecycle: onStart registers a display listener on a main-thread handler and
 * re-checks at once, onStop unregisters it. refreshOverlay compares against overlayShown, so the
 * callbacks fire only when the state flips.
 */
package app.comment

import android.content.Context
import android.hardware.display.DisplayManager
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.talvatro.tianju.R

class ExternalDisplayOverlay(private val context: Context, lifecycleOwner: LifecycleOwner, private val overlayParent: ViewGroup, private val onBlockPlayback: () -> Unit, private val onUnblockPlayback: () -> Unit) : DefaultLifecycleObserver {
    private val displayManager = context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
    private var overlayView: View? = null
    var overlayShown: Boolean = false
    private val handler = Handler(Looper.getMainLooper())
    private val displayListener = VideoSpeedListener(this)

    init {
        lifecycleOwner.lifecycle.addObserver(this)
    }

    fun refreshOverlay() {
        val displayManager = context.getSystemService(Context.DISPLAY_SERVICE) as? DisplayManager
        // 是否存在内置屏之外且处于点亮状态的显示；0 表示内置屏，忽略
        val hasVideoExternal = displayManager?.displays?.any { display -> display.displayId != 0 && display.state == android.view.Display.STATE_ON } == true
        // Same state as last time means nothing to do: a second refresh while the external display
        // stays on neither re-adds the view nor blocks again.
        if (hasVideoExternal == overlayShown) return
        overlayShown = hasVideoExternal
        if (hasVideoExternal) {
            val overlay = overlayView ?: run {
                val view = LayoutInflater.from(context).inflate(R.layout.activity_episode, overlayParent, false)
                overlayParent.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                overlayView = view
                view
            }
            overlay.visibility = View.VISIBLE
            overlay.bringToFront()
            // 存在外接显示时阻止本地播放
            onBlockPlayback()
        } else {
            // The inflated view is kept and only hidden, so the next external display reuses it
            // instead of inflating again.
            overlayView?.visibility = View.GONE
            onUnblockPlayback()
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        // 监听显示器连接/变化
        displayManager.registerDisplayListener(displayListener, handler)
        // Displays may have changed while stopped and unregistered, so the state is re-evaluated
        // immediately.
        refreshOverlay()
    }

    override fun onStop(owner: LifecycleOwner) {
        displayManager.unregisterDisplayListener(displayListener)
    }
}
