package app.ui.callback

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener as RefreshListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener as ActivityCallback
import com.talvatro.tianju.ui.activity.PointsFlowDetailActivity

/**
 * Play state on reloads with loadData(true), off with loadData(false).
 */
class PointsFlowCallback(
    val activity: PointsFlowDetailActivity,
) : RefreshListener, ActivityCallback {
    override fun onRefresh() {
        activity.loadRecords(true)
    }

    override fun onLoadMore() {
        activity.loadRecords(false)
    }
}
