/*
 * Function object that runs one activity operation chosen by action code and returns its result,
 * or Unit for the operations that only act.
 */
package app.comment2

import app.util4.GlobalState
import com.talvatro.tianju.ui.recommendlist.AUIVideoFunctionListView
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity

class EpisodePlayerAction(val activity: EpisodePlayerActivity, val action: Int) : () -> Any? {
    override fun invoke(): Any? = when (action) {
        0 -> {
            activity.updateControlsVisibility(GlobalState.enabled)
            Unit
        }
        // Yields the current video's first two size values as a pair, with 0 for any missing
        // value. A null size array throws on !!.
        1 -> (activity.episodePlayerActivityLayoutBinding.videoList as AUIVideoFunctionListView).getCurrentVideoSizeForLayout()!!.let {
            it.getOrElse(0) { 0 } to it.getOrElse(1) { 0 }
        }
        2 -> {
            activity.updateControlsVisibility(GlobalState.enabled)
            Unit
        }
        3 -> ContentStateHolder(activity.episodePlayerActivityLayoutBinding)
        4 -> activity.episodeList
        5 -> {
            activity.scrollToSelected()
            Unit
        }
        6 -> {
            activity.scrollToSelected()
            Unit
        }
        7 -> {
            activity.restorePlaybackPosition()
            Unit
        }
        else -> {
            // Any other code clears the pending gold pay dialog and resets pendingIndex to -1.
            activity.goldPayDialog = null
            activity.pendingIndex = -1
            Unit
        }
    }
}
