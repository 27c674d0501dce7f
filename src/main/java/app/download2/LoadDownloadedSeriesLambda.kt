package app.download2

import app.download.EpisodeDownloadStore
import app.event.model.EpisodeDownloadEntity

/**
 * Lambda captured inside the presenter for loading downloaded series on IO dispatcher.
 */
internal fun loadDownloadedSeries(presenter: SeriesDownloadPresenter2): List<EpisodeDownloadEntity> {
    // This is a blocking store read. Callers run it on Dispatchers.IO, as refreshSeries does.
    return EpisodeDownloadStore.getTasksForActiveUserSeriesPage(
        presenter.seriesId,
        presenter.seriesTitle,
    )
}
