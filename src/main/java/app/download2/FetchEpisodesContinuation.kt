/*
 * Fetches the presenter's series episodes through the store's executor, or returns an empty list
 * when there is no user id or both series id and title are empty.
 */
package app.download2

import app.download.EpisodeDownloadStore
import app.download.SourceFetchFunction
import app.event.model.EpisodeDownloadEntity

class FetchEpisodesContinuation(
    private val loader: SeriesDownloadPresenter
) {

    @Suppress("UNCHECKED_CAST")
    suspend fun fetch(): List<EpisodeDownloadEntity> {
        val videoId = loader.seriesId
        val title = loader.seriesTitle
        val playlistId = EpisodeDownloadStore.getCurrentUserId()
        // && binds before ||, so an id or a title alone is enough to fetch.
        return if (playlistId.isEmpty() || videoId.isEmpty() && title.isEmpty()) emptyList()
        else EpisodeDownloadStore.runOnExecutor(SourceFetchFunction(playlistId, videoId, title, 4)) as List<EpisodeDownloadEntity>
    }
}
