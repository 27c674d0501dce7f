/*
 * Drives a FansListFragment's paging and row clicks through its pageNum, adapter and view model.
 * The fragment registers it only as the item click listener.
 */
package app.profile

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapter.listener.OnItemClickListener as ItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener as RefreshListener
import loadmore.setAllowLoadMore
import com.talvatro.tianju.network.bean.FollowerUserBean
import app.adapter.base.PagedAdapter

internal class FollowListListener(
    private val owner: FansListFragment,
) : RefreshListener, SwipeRefreshLayout.OnRefreshListener, ItemClickListener {
    override fun onRefresh() {
        owner.pageNum = 1
        owner.adapter.loadMoreHelper.setAllowLoadMore(true)
        owner.loadData()
    }

    override fun onLoadMore() {
        owner.loadData()
    }

    override fun onItemClick(adapter: PagedAdapter<*>, view: View, position: Int) {
        // Positions outside the current rows are ignored. Otherwise the clicked row's userId is
        // passed to the view model.
        if (position < 0 || position >= owner.adapter.data.size) return
        owner.viewModel.loadUserById((owner.adapter.data[position] as FollowerUserBean).userId)
    }
}
