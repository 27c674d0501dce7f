package app.ui.callback

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.download.EpisodeDownloadStore
import com.talvatro.tianju.ui.activity.SeriesDownloadEpisodeActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SeriesDownloadStartedCollector(
    val activity: SeriesDownloadEpisodeActivity
) {
    /**
     * Reloads episodes each time the activity reaches STARTED; suspends until it is destroyed.
     */
    suspend fun collect() {
        activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
            loadEpisodes(activity)
        }
    }
}

/**
 * Shows the current user's finished downloads (downStatus 4) of the screen's series, in episode
 * order. Without a signed-in user the list is empty.
 */
suspend fun loadEpisodes(activity: SeriesDownloadEpisodeActivity) {
    val userId = EpisodeDownloadStore.getCurrentUserId()
    val rows = if (userId.isBlank()) emptyList() else withContext(Dispatchers.IO) {
        EpisodeDownloadStore.filterDownloads(userId, activity.seriesId, activity.seriesTitle, activity.contentType)
            .filter { it.downStatus == 4 }
            .sortedBy { it.episodeNumber }
    }
    activity.adapter.setList(rows)
}
