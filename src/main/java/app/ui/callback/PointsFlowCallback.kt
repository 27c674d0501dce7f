package app.ui.callback

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.talvatro.tianju.ui.activity.PointsFlowDetailActivity

/**
 * Pull to refresh reloads the first page with loadRecords(true); load more asks for the next page
 * with loadRecords(false).
 */
class PointsFlowCallback(
    val activity: PointsFlowDetailActivity,
) : SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {
    override fun onRefresh() {
        activity.loadRecords(true)
    }

    override fun onLoadMore() {
        activity.loadRecords(false)
    }
}
