package handlers

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.talvatro.tianju.ui.activity.CoinFlowDetailActivity

/** Paging of the coin transactions list: a pull reloads from page 1, load-more asks for the next page. */
class CoinFlowRefreshHandler(private val activity: CoinFlowDetailActivity) :
    SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {
    override fun onRefresh() = activity.loadData(true)

    override fun onLoadMore() = activity.loadData(false)
}
