package app.download2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Lambda captured inside the presenter for loading and refreshing downloaded series.
 */
internal suspend fun refreshSeries(presenter: SeriesDownloadPresenter2, notifyUi: Boolean) {
    val loaded = withContext(Dispatchers.IO) {
        loadDownloadedSeries(presenter)
    }
    // Applied on the caller's dispatcher after the IO read. Passing notifyUi false updates
    // statuses without a redraw.
    presenter.taskList = loaded
    presenter.refreshStatuses()
    if (notifyUi) presenter.onUiRefresh()
}
