package episode

import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity

/**
 * Work posted to the episode player screen by [kind]: 2 opens the comment the screen was started
 * for, now that the selected episode plays.
 */
class EpisodePlayerTask(private val activity: EpisodePlayerActivity, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            2 -> activity.openFocusedComment()
        }
    }
}
