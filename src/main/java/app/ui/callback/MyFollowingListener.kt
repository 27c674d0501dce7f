/*
 * Feeds the following list's paging and taps into `MyFollowingActivity`. Load-more passes true to
 * `loadFollowing` and refresh passes false. A tap starts a follow action for that user in the
 * activity's lifecycle scope. The shared `pendingUserIds`, `pendingFollowCount`, the adapter's
 * pending flag and `followJobs` record each action while it is in progress.
 */
package app.ui.callback

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.adapter.base.PagedAdapter
import app.adapter.listener.OnItemClickListener as ItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener as RefreshListener
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener as ActivityCallback
import app.util4.SessionManager
import com.talvatro.tianju.ui.activity.MyFollowingActivity
import kotlinx.coroutines.launch

class MyFollowingListener(
    private val activity: MyFollowingActivity
):ItemClickListener, RefreshListener,ActivityCallback {
    override fun onLoadMore() {
        activity.loadFollowing(true)
    }
    override fun onRefresh() {
        activity.loadFollowing(false)
    }

    override fun onItemClick(adapter: PagedAdapter<*>, view: View, position: Int) {
        val item = activity.followingAdapter.data.getOrNull(position) ?: return
        val userId = item.userId
        // Rows with a user id of zero or below are ignored.
        if (userId > 0) {
            // Only act for the list of the signed-in user, once per user at a time
            if (SessionManager.isLoggedIn() && activity.listUserId == MyFollowingActivity.currentUserId() && activity.pendingUserIds.add(userId)) {
                // The current user id and the request generation are captured at tap time and
                // passed to `FollowActionCoroutine`.
                val userKey = MyFollowingActivity.currentUserId()
                val generation = activity.requestGeneration
                activity.pendingFollowCount++
                activity.followingAdapter.setPending(userId, true)
                // The job is stored per user. Being in `lifecycleScope`, it is cancelled when the
                // activity's lifecycle is destroyed.
                activity.followJobs[userId] = activity.lifecycleScope.launch {
                    FollowActionCoroutine(userId, generation, activity, userKey).invokeSuspend()
                }
            }
        }
    }
}
