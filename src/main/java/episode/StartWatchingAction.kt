package episode

import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity

/**
 * Run by the gold pay dialog once episode [index] is unlocked (kind 1): the screen selects that
 * episode and reloads the series, so the list plays it now that it may be played.
 */
class StartWatchingAction(private val index: Int, private val kind: Int, private val activity: EpisodePlayerActivity) : () -> Unit {
    override fun invoke() {
        val list = activity.episodeList
        if (kind != 1 || list.isEmpty()) return
        activity.selectedEpisodeIndex = index.coerceIn(0, list.lastIndex)
        activity.pendingIndex = -1
        activity.getEpisodeViewModel().loadEpisodes(activity.seriesId)
    }
}
