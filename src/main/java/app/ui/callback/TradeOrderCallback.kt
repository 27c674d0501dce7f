package app.ui.callback

import com.talvatro.tianju.ui.activity.TradeOrderListActivity
import loadmore.ActivityCallback
import refresh.RefreshListener

class TradeOrderCallback(
    private val activity: TradeOrderListActivity,
) : RefreshListener, ActivityCallback {



    /**
     * Refresh passes true and load-more passes false to the same loader.
     */
    override fun onRefresh() {
        val a= this.activity
        a.loadOrders(true)
    }


    override fun onLoadMore() {
        val a= this.activity
        a.loadOrders(false)
    }

}
