package app.ui.callback

import com.talvatro.tianju.ui.activity.SeriesDownloadEpisodeActivity

/**
 * Shows the given episodes in the screen's adapter.
 */
suspend fun SeriesDownloadEpisodeActivity.seriesEpisodeUpdateTask(items: List<DownloadEpisode>) {
    // The list goes to the adapter as given, even when empty.
    adapter.setItems(items)
}
