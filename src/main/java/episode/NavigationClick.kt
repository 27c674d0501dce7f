package episode

import android.view.View
import app.comment2.EpisodeActionHandler
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity

/**
 * The episode player's toolbar and overlay buttons: kind 0 goes back, 1 shares the episode on
 * screen, 2 opens the speed choice.
 */
class NavigationClick(private val activity: EpisodePlayerActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> activity.onBackPressedDispatcher.onBackPressed()
            1 -> {
                val episode = activity.episodeList.getOrNull(activity.selectedEpisodeIndex) ?: return
                EpisodeActionHandler(activity).onShareClick(episode)
            }
            else -> activity.showSpeedDialog()
        }
    }
}
