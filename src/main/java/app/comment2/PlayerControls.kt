/*
 * Drives visibility of the player's top bar, bottom bar and centre play button, plus the seek bar
 * and time labels. showControls and hideControls update controlsShown and call the three per-view
 * setters, which either snap state or animate for 280 ms; showControls also posts hideRunnable to
 * hide everything 2 s later. While locked, both defer to hideControlsImmediately, which keeps only
 * the bottom bar. Position updates are clamped by durationMs once setDuration has stored a
 * positive length.
 */
package app.comment2

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import app.episode.SeekListener
import app.episode.TaskRunnable
import app.util4.AppUtils
import com.talvatro.tianju.R

/**
 * 播放器顶栏/底栏/进度的显隐控制器。
 * 管理：
 * - 顶栏、底栏、中间播放按钮的显隐动画
 * - 控制自动隐藏定时器
 * - 锁定状态下的显隐处理
 */
class PlayerControls(
    val rootView: View,
    val topBarView: FrameLayout,
    val bottomBarView: View,
    val playPauseButton: ImageView,
    val touchOverlay: View,
    val seekBar: SeekBar,
    val currentTimeView: TextView,
    val totalTimeView: TextView,
    val onSeekListener: SeekListener,
    val onPlayPauseListener: TaskRunnable,
) {

    /**
     * Set by showControls; hideControls returns early while it is false, so repeated hides do
     * nothing.
     */
    var controlsShown = false
    var seeking: Boolean = false
    /**
     * Stays 0 until setDuration receives a positive value; the position clamps check for above 0.
     */
    var durationMs: Long = 0L
    /**
     * Guards pendingAction: reset runs the action once and clears this flag, so the next reset
     * skips it.
     */
    var hasPendingAction = false
    var wasPlaying: Boolean = false
    var pendingAction: Runnable? = null
    var touchDownX: Float = 0f
    /** The speed-swipe gesture (SpeedSwipeTouchListener): start y, whether it fired, 1 up / 2 down. */
    var touchDownY: Float = 0f
    var swipeHandled = false
    var swipeDirection = 0
    var tapCount = 0
    var locked = false
    var fingerDown = false
    /**
     * Posted by showControls and removed by show, hide and reset, keeping at most one timer
     * pending.
     */
    val hideRunnable = Runnable { hideControls(true) }

    fun setBottomBarVisible(visible: Boolean, animated: Boolean) {
        // Cancelling first keeps a running hide animation's end action from setting GONE after
        // this call shows the bar.
        bottomBarView.animate().cancel()
        val offset = rootView.resources.getDimension(R.dimen.dp_48)
        if (!animated) {
            bottomBarView.visibility = if (visible) View.VISIBLE else View.GONE
            bottomBarView.translationY = if (visible) 0f else offset
            bottomBarView.alpha = if (visible) 1f else 0f
            return
        }
        if (visible) {
            bottomBarView.visibility = View.VISIBLE
            bottomBarView.translationY = offset
            bottomBarView.alpha = 0f
            bottomBarView.animate().translationY(0f).alpha(1f).setDuration(280L).start()
        } else {
            // GONE is set only when the slide ends, so the bar stays laid out while fading.
            bottomBarView.animate()
                .translationY(offset).alpha(0f).setDuration(280L)
                .withEndAction { bottomBarView.visibility = View.GONE }.start()
        }
    }

    fun setPlayPauseVisible(visible: Boolean, animated: Boolean) {
        playPauseButton.animate().cancel()
        if (!animated) {
            playPauseButton.visibility = if (visible) View.VISIBLE else View.GONE
            playPauseButton.alpha = if (visible) 1f else 0f
            return
        }
        if (visible) {
            playPauseButton.visibility = View.VISIBLE
            playPauseButton.alpha = 0f
            playPauseButton.animate().alpha(1f).setDuration(280L).start()
        } else {
            playPauseButton.animate()
                .alpha(0f).setDuration(280L)
                .withEndAction { playPauseButton.visibility = View.GONE }.start()
        }
    }

    fun setTopBarVisible(visible: Boolean, animated: Boolean) {
        topBarView.animate().cancel()
        // Mirrors the bottom bar but with a negative offset, so hiding moves it upward.
        val offset = rootView.resources.getDimension(R.dimen.dp_44)
        if (!animated) {
            topBarView.visibility = if (visible) View.VISIBLE else View.GONE
            topBarView.translationY = if (visible) 0f else -offset
            topBarView.alpha = if (visible) 1f else 0f
            return
        }
        if (visible) {
            topBarView.visibility = View.VISIBLE
            topBarView.translationY = -offset
            topBarView.alpha = 0f
            topBarView.animate().translationY(0f).alpha(1f).setDuration(280L).start()
        } else {
            topBarView.animate()
                .translationY(-offset).alpha(0f).setDuration(280L)
                .withEndAction { topBarView.visibility = View.GONE }.start()
        }
    }

    fun hideControls(animated: Boolean) {
        // Locked mode wins: even an animated hide becomes the immediate locked layout.
        if (locked) {
            hideControlsImmediately()
            return
        }
        if (!controlsShown) {
            return
        }
        controlsShown = false
        rootView.removeCallbacks(hideRunnable)
        setTopBarVisible(visible = false, animated = animated)
        setBottomBarVisible(visible = false, animated = animated)
        setPlayPauseVisible(visible = false, animated = animated)
    }

    /**
     * Clears the tap count, runs any pending action once, drops the hide timer and stops all three
     * animations without running their end actions.
     */
    fun reset() {
        tapCount = 0
        if (hasPendingAction) {
            hasPendingAction = false
            pendingAction?.run()
        }
        rootView.removeCallbacks(hideRunnable)
        topBarView.animate().cancel()
        bottomBarView.animate().cancel()
        playPauseButton.animate().cancel()
    }

    fun showControls(animated: Boolean) {
        if (locked) {
            hideControlsImmediately()
            return
        }
        controlsShown = true
        rootView.removeCallbacks(hideRunnable)
        setTopBarVisible(visible = true, animated = animated)
        setBottomBarVisible(visible = true, animated = animated)
        setPlayPauseVisible(visible = true, animated = animated)
        // After 2000 ms hideRunnable calls hideControls(true), unless a later show, hide or reset
        // removed it.
        rootView.postDelayed(hideRunnable, 2000)
    }

    /**
     * Top bar and play button snap away while the bottom bar stays, with time labels INVISIBLE so
     * they keep their space.
     */
    fun hideControlsImmediately() {
        controlsShown = true
        rootView.removeCallbacks(hideRunnable)
        setTopBarVisible(visible = false, animated = false)
        setPlayPauseVisible(visible = false, animated = false)
        setBottomBarVisible(visible = true, animated = false)
        currentTimeView.visibility = View.INVISIBLE
        totalTimeView.visibility = View.INVISIBLE
    }

    /**
     * 总时长未知时以 Int.MAX_VALUE 为上限，避免 toInt() 溢出为负数。
     */
    fun setBufferedPosition(position: Long) {
        // E.g. durationMs 60000 and position 75000 gives 60000; with no duration, 5000000000 stops
        // at Int.MAX_VALUE; negatives become 0.
        val safeInt = (position.coerceAtLeast(0L)
            .let { if (durationMs > 0) it.coerceAtMost(durationMs) else it.coerceAtMost(Int.MAX_VALUE.toLong()) })
            .toInt()
        seekBar.secondaryProgress = safeInt
    }

    /**
     * 用户拖拽进度条时（seeking=true）不更新进度条与已播放时间。
     */
    fun setPlaybackPosition(position: Long) {
        if (seeking) return
        // Negative positions show as 0, and with a known duration 90000 against 60000 shows 60000
        // on bar and label.
        val safeInt = (position.coerceAtLeast(0L)
            .let { if (durationMs > 0) it.coerceAtMost(durationMs) else it })
            .toInt()
        seekBar.progress = safeInt
        currentTimeView.text = AppUtils.formatDuration(safeInt)
    }

    /**
     * 设置总时长，同步进度条最大值与总时长文本。
     */
    fun setDuration(duration: Long) {
        // Repeated or non-positive durations are ignored, so durationMs keeps the last positive
        // length and labels aren't redrawn.
        if (durationMs == duration || duration <= 0) return
        durationMs = duration
        val durationInt = duration.toInt()
        seekBar.max = durationInt.coerceAtLeast(0)
        totalTimeView.text = AppUtils.formatDuration(durationInt)
    }

    /** Whether the current touch turned into a long press (cleared when a long press starts). */
    var isLongPressed = false
}
