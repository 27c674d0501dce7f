package app.download2

import app.download.EpisodeDownloadStore
import app.download.SourceFetchFunction

class FetchEpisodesContinuation(
    private val loader: SeriesDownloadPresenter
) {

    @Suppress("UNCHECKED_CAST")
    suspend fun fetch(): List<PlaylistVideo> {
        val videoId = loader.seriesId
        val title = loader.seriesTitle
        val playlistId = EpisodeDownloadStore.currentPlaylistId()
        // Returns an empty list without a fetch when there is no playlist id. The series id or the
        // title alone is enough to fetch.
        return if (playlistId.isEmpty() || videoId.isEmpty() && title.isEmpty()) emptyList()
        else EpisodeDownloadStore.runOnExecutor(SourceFetchFunction(playlistId, videoId, title, 4)) as List<PlaylistVideo>
    }
}
