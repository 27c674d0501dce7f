package app.profile

import callback.ActivityCallback
import refresh.RefreshListener

class ProfileRefreshListener(private val owner: BingeListFragment) : RefreshListener, ActivityCallback {
    /**
     * A refresh reloads from the start, and load-more adds the next page.
     */
    override fun onRefresh() {
        owner.fetchItems(true)
    }

    override fun onLoadMore() {
        owner.fetchItems(false)
    }
}
