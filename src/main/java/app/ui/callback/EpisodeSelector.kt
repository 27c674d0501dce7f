/*
 * Reopens a chosen episode through the activity, matching it in the episode adapter by ID so that
 * the adapter's current entry is opened.
 */
package app.ui.callback

import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity
import kotlin.jvm.functions.Function0

class EpisodeSelector(
    private val activity: SeriesNewDetailsActivity,
    private val episodeIndex: Int,
    private val episode: SeriesEpisodeList
) : Function0<Unit> {
    override fun invoke() {
        val adapter = activity.episodeAdapter
        // If no ID matches, the constructor index is kept; if that index is also out of range, the
        // captured episode is used.
        val index = adapter.data.indexOfFirst { item -> item.episodeId == episode.episodeId }
            .takeIf { it >= 0 } ?: episodeIndex
        val current = adapter.data.getOrNull(index) ?: episode
        activity.openEpisode(index, current, true)
    }
}
