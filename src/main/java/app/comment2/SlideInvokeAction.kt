/*
 * Deferred selection run once a sheet hides. Kind 0 picks an episode on a SeriesSheetController.
 * Any other kind selects the clamped index on an EpisodePlayerActivity, clears its pendingIndex,
 * hides its sheet and reloads the series' episodes; an empty list does nothing.
 */
package app.comment2

import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity

class SlideInvokeAction(
    val index: Int,
    val kind: Int,
    val target: Any
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                (target as SeriesSheetController).onEpisodePicked(index)
            }
            else -> {
                val activity = target as EpisodePlayerActivity
                val list = activity.episodeList
                val i = index
                if (list.isNotEmpty()) {
                    // Index 12 with 10 episodes becomes 9.
                    activity.selectedEpisodeIndex = i.coerceIn(0, list.lastIndex)
                    activity.pendingIndex = -1
                    activity.seriesSheetController?.hideSheet(null)
                    activity.getEpisodeViewModel().loadEpisodes(activity.seriesId)
                }
            }
        }
    }
}
