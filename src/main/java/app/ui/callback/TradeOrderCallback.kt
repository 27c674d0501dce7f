/*
 * Connects the order list's pull-to-refresh and load-more events to the activity's loadOrders,
 * passing true on refresh and false when the list asks for more.
 */
package app.ui.callback

import com.talvatro.tianju.ui.activity.TradeOrderListActivity
import com.chad.library.adapter.base.listener.OnLoadMoreListener as ActivityCallback
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener as RefreshListener

class TradeOrderCallback(
    private val activity: TradeOrderListActivity,
) : RefreshListener, ActivityCallback {



    override fun onRefresh() {
        val a= this.activity
        // Passing true marks this load as a refresh; onLoadMore passes false for its load.
        a.loadOrders(true)
    }


    override fun onLoadMore() {
        val a= this.activity
        a.loadOrders(false)
    }

}
