/*
 * Routes the like-received screen's input. Tapping a row marks an unread message read through the
 * activity's messageViewModel and opens the series detail screen. Refresh and load-more both go to
 * loadPage, with true and false respectively.
 */
package app.ui.callback

import app.adapter.base.PagedAdapter
import com.talvatro.tianju.network.bean.MyMessageBean
import android.content.Intent
import android.view.View
import com.talvatro.tianju.ui.activity.LikeReceivedListActivity
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity
import app.adapter.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener

/** Item click, pull-to-refresh and load-more handling for [LikeReceivedListActivity]. */
class LikeReceivedListListener(private val activity: LikeReceivedListActivity) : OnItemClickListener, OnRefreshListener, OnLoadMoreListener {

    override fun onItemClick(adapter: PagedAdapter<*>, view: View, position: Int) {
        // A position outside the adapter's data returns with no action.
        val item = activity.adapter.data.getOrNull(position) as MyMessageBean? ?: return
        if (item.isRead == 0) {
            activity.messageViewModel.markRead(item.messageId)
        }
        // Jump to series detail
        val seriesId = item.seriesVo?.seriesId?.trim().orEmpty()
        // A missing or blank series id skips navigation, but the read mark above is still sent.
        if (seriesId.isNotEmpty()) {
            activity.startActivity(Intent(activity, SeriesNewDetailsActivity::class.java).putExtra("seriesId", seriesId))
        }
    }

    override fun onRefresh() {
        activity.loadPage(true)
    }

    override fun onLoadMore() {
        activity.loadPage(false)
    }
}
