/*
 * Maps the series detail screen's list gestures to `SeriesDataDetailActivity`. Load-more reloads
 * the series and refreshes the apply view model when a series id is present. Refresh calls
 * `loadEpisodes(false)`.
 */
package app.ui.callback

import com.chad.library.adapter.base.listener.OnLoadMoreListener as RefreshListener
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener as ActivityCallback
import com.talvatro.tianju.ui.activity.SeriesDataDetailActivity

class SeriesDataDetailListener(
    private val activity: SeriesDataDetailActivity
):RefreshListener, ActivityCallback {
    override fun onLoadMore() {
        if (activity.seriesId.isNotBlank()) {
            activity.getSeriesViewModel().loadSeries(activity.seriesId)
            activity.applyViewModel.value.refresh()
        }
    }
    override fun onRefresh() {
        activity.loadEpisodes(false)
    }
}
