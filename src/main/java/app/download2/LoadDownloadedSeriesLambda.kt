package app.download2

import app.download.EpisodeDownloadStore
import app.download2.DownloadTask

/**
 * Lambda captured inside the presenter for loading downloaded series on IO dispatcher.
 */
internal fun loadDownloadedSeries(presenter: SeriesDownloadPresenter2): List<DownloadTask> {
    // This is a blocking store read. Callers run it on Dispatchers.IO, as refreshSeries does.
    return EpisodeDownloadStore.listBySeries(
        presenter.seriesId,
        presenter.seriesTitle,
        "",
    )
}
