/*
 * Sends swipe-to-refresh to MyLikesActivity.loadLikes with true, and load-more for the next batch
 * with false.
 */
package app.ui.callback

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener as ActivityCallback
import com.chad.library.adapter.base.listener.OnLoadMoreListener as RefreshListener
import com.talvatro.tianju.ui.activity.MyLikesActivity

class MyLikesRefreshListener(
    val activity: MyLikesActivity
) : RefreshListener, ActivityCallback {
    override fun onRefresh() {
        activity.loadLikes(true)
    }

    override fun onLoadMore() {
        activity.loadLikes(false)
    }
}
