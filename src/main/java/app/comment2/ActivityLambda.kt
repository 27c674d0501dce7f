/*
 * Action 0 remembers whether the render view was playing and pauses it; any other code resumes it
 * only when that flag is set, then clears the flag.
 */
package app.comment2

import com.talvatro.tianju.ui.recommendlist.LandscapeVideoPlayerActivity

class ActivityLambda(
    private val activity: LandscapeVideoPlayerActivity,
    private val action: Int,
) : () -> Unit {
    override fun invoke() {
        when (action) {
            0 -> { activity.wasPlayingBeforePause = activity.renderView?.isPlaying() == true; activity.renderView?.pause(); return }
            else -> { if (activity.wasPlayingBeforePause) { activity.renderView?.resume(); activity.wasPlayingBeforePause = false }; return }
        }
    }
}
