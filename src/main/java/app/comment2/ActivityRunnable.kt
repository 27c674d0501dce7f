/*
 * Runnable that shows the activity's controls with animation for action 0 and hides them for any
 * other code.
 */
package app.comment2

import com.talvatro.tianju.ui.recommendlist.LandscapeVideoPlayerActivity

class ActivityRunnable(
    private val activity: LandscapeVideoPlayerActivity,
    private val action: Int,
) : Runnable {
    override fun run() {
        when (action) {
            0 -> { activity.showControls(animate = true); return }
            else -> { activity.hideControls(); return }
        }
    }
}
