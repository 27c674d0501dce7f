/*
 * Drives a seek bar for one of three hosts chosen by mode: 0 casts target to CommentFragment, 1 to
 * PlayerControls, and any other value to LandscapeVideoPlayerActivity. Mode 0 seeks the player on
 * every user drag step, while the other modes update only a time label during the drag and seek
 * once on release. For those other modes, starting a drag sets the host's tracking flag, cancels
 * its pending hide callback and blocks touch interception up the view tree, and releasing reverses
 * each of these steps.
 */
package app.player.ui

import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.SeekBar
import app.comment2.PlayerControls
import app.player.PlayerHolder
import app.util4.AppUtils
import com.talvatro.tianju.ui.recommendlist.LandscapeVideoPlayerActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * target must be the type that mode selects, or the cast in each callback throws
 * ClassCastException; both are vals, so the choice is fixed for the listener's lifetime.
 */
class SeekBarListener(val target: Any, val mode: Int) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        when (mode) {
            0 -> {
                // Only user drags are handled; progress changes made from code fall through with
                // no effect.
                if (fromUser) {
                    // The !! throws if a null seekBar is passed; assigning the same progress back
                    // leaves the bar where it is.
                    seekBar!!.progress = progress
                    val fragment = target as CommentFragment
                    val text = AppUtils.formatDuration(progress)
                    fragment.timeText.text = text
                    // Before the fragment reports prepared, the seek is skipped, so dragging to
                    // progress 90000 updates timeText but playback stays put.
                    if (fragment.isPrepared()) {
                        fragment.player.seekTo(seekBar.progress)
                    }
                }
            }
            1 -> {
                // Only the label changes here; the seek itself waits for onStopTrackingTouch.
                if (fromUser) {
                    (target as PlayerControls).currentTimeView.text = AppUtils.formatDuration(progress)
                }
            }
            else -> {
                if (fromUser) {
                    (target as LandscapeVideoPlayerActivity).binding.tvCurrent.text =
                        AppUtils.formatDuration(progress)
                }
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        when (mode) {
            // Mode 0 needs no setup because it already seeks continuously while dragging.
            0 -> {}
            1 -> {
                val controls = target as PlayerControls
                // seeking stays true until onStopTrackingTouch clears it, and the hideRunnable
                // pending on rootView is cancelled for the duration of the drag.
                controls.seeking = true
                controls.rootView.removeCallbacks(controls.hideRunnable)
                if (seekBar != null) {
                    // Keep ancestors from intercepting touches while the user drags
                    var view: View = seekBar
                    // The walk stops at the first parent that is not a ViewGroup, which includes
                    // the null parent of a detached root.
                    while (true) {
                        val parent = view.parent
                        if (parent !is ViewGroup) break
                        parent.requestDisallowInterceptTouchEvent(true)
                        view = parent
                    }
                }
            }
            else -> {
                val activity = target as LandscapeVideoPlayerActivity
                // Same steps as mode 1, using the activity's isTrackingTouch flag and the
                // hideControlsRunnable posted on clRoot.
                activity.isTrackingTouch = true
                activity.binding.clRoot.removeCallbacks(activity.hideControlsRunnable)
                if (seekBar != null) {
                    // Keep ancestors from intercepting touches while the user drags
                    var view: View = seekBar
                    while (true) {
                        val parent = view.parent
                        if (parent !is ViewGroup) break
                        parent.requestDisallowInterceptTouchEvent(true)
                        view = parent
                    }
                }
            }
        }
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        when (mode) {
            // Mode 0 already sought during the drag, so release only reports the click to
            // SensorsDataAutoTrackHelper.
            0 -> SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
            1 -> {
                val controls = target as PlayerControls
                controls.seeking = false
                if (seekBar != null) {
                    // Undoes the walk from drag start, clearing disallow-intercept on every
                    // ViewGroup ancestor so they can intercept touches again.
                    var parent: ViewParent? = seekBar.parent
                    while (parent is ViewGroup) {
                        parent.requestDisallowInterceptTouchEvent(false)
                        parent = parent.parent
                    }
                }
                // Progress is widened to Long; a null seekBar yields position 0.
                val position = seekBar?.progress?.toLong() ?: 0L
                // The seek listener is notified before the controls store the position, and
                // showControls is then called with false.
                controls.onSeekListener.accept(position)
                controls.setPlaybackPosition(position)
                controls.showControls(false)
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
            }
            else -> {
                val activity = target as LandscapeVideoPlayerActivity
                activity.isTrackingTouch = false
                if (seekBar != null) {
                    var parent: ViewParent? = seekBar.parent
                    while (parent is ViewGroup) {
                        parent.requestDisallowInterceptTouchEvent(false)
                        parent = parent.parent
                    }
                }
                val position = seekBar?.progress?.toLong() ?: 0L
                // The seek is skipped when renderView or its player is null, but updateProgress
                // and showControls still run with the position.
                activity.renderView?.player?.seekTo(position, PlayerHolder.SEEK_MODE)
                activity.updateProgress(position)
                activity.showControls(false)
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
            }
        }
    }
}
