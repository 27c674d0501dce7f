/*
 * Forwards swipe refresh and load-more events to the owner's fetchItems, passing true to restart
 * the list and false to append.
 */
package app.profile

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.listener.OnLoadMoreListener

class ProfileRefreshListener(private val owner: BingeListFragment) : SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {
    override fun onRefresh() {
        owner.fetchItems(true)
    }

    override fun onLoadMore() {
        owner.fetchItems(false)
    }
}
