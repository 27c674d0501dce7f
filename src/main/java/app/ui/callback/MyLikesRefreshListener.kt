package app.ui.callback

import app.listener.ActivityCallback
import app.refresh.RefreshListener
import com.talvatro.tianju.ui.activity.MyLikesActivity

class MyLikesRefreshListener(
    val activity: MyLikesActivity
) : RefreshListener, ActivityCallback {
    /**
     * Passes true to reload from the start.
     */
    override fun onRefresh() {
        activity.loadLikes(true)
    }

    /**
     * Passes false to load the next page.
     */
    override fun onLoadMore() {
        activity.loadLikes(false)
    }
}
