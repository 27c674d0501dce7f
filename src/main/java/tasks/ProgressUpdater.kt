package tasks

import com.talvatro.tianju.ui.activity.DramaDetailsActivity

/**
 * The audio player's progress ticker: refreshes [activity]'s progress, times and buttons, then
 * posts itself again on the screen's root a second later, until the screen removes it (pause,
 * destroy). [kind] is the case the screen names (26, the player's progress bar).
 */
class ProgressUpdater(private val activity: DramaDetailsActivity, private val kind: Int) : Runnable {
    override fun run() {
        activity.updatePlaybackUi()
        activity.binding.root.postDelayed(this, 1000L)
    }
}
