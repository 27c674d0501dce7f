package app.comment2

import app.util4.LocalResumeInfo
import com.talvatro.tianju.network.bean.SeriesDetails
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity

/**
 * The episode player's safety net after the series details came: posted 5 s later, it starts the
 * episodes at [fallback] if the list of request [generation] has not been shown by then (the
 * saved-progress query hung). A newer request or a list already on screen makes it do nothing.
 */
class EpisodeLoadTask(
    private val generation: Int,
    private val activity: EpisodePlayerActivity,
    private val details: SeriesDetails,
    private val episodes: List<SeriesEpisodeList>,
    private val fallback: LocalResumeInfo,
) : Runnable {
    override fun run() {
        if (generation != activity.requestGeneration || activity.isDestroyed) return
        activity.pendingRunnable = null
        // A query that has answered (or was cancelled) already handled the list.
        val query = activity.pendingJob ?: return
        if (!query.isActive) return
        // The hung query is dropped, so it cannot submit the list a second time.
        query.cancel(null)
        activity.logStage("room_query_timeout_fallback", "")
        activity.onEpisodesLoaded(details, episodes, fallback, generation)
    }
}
