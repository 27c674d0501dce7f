package app.ui.callback

import app.home.ApiClient
import app.util4.AppUtils
import app.util4.SessionManager
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.MyFollowingActivity
import java.util.concurrent.CancellationException

/**
 * Refresh/load-more the following list: fetch a page and apply it (a refresh replaces the list and, when the
 * generation is unchanged and nothing is pending, clears the adapter's follow states; a load-more appends),
 * advance the page and recompute `hasMore`. The result is dropped when [MyFollowingActivity.requestSeq] or the
 * user id changed meanwhile, or the user is logged out. On failure a load-more is marked failed and a toast is shown.
 */
suspend fun MyFollowingActivity.followingPageLoadTask(refresh: Boolean, page: Int, seq: Int, uid: String,
                                                      generation: Int) {
    if (refresh) binding.refreshLayout.isRefreshing = true
    try {
        val response = ApiClient.service.getMyFollowing(hashMapOf("pageNum" to page.toString(), "pageSize" to "20"))
        if (response.code != 200) error(response.msg)
        // Checked after the request returns, so a reply to an older request or to another user
        // never reaches the list.
        if (requestSeq != seq || uid != MyFollowingActivity.userId) return
        if (!SessionManager.isLoggedIn()) return
        val data = response.data
        val rows = data!!.rows
        if (refresh) {
            // Clear follow states only if no toggle finished since this load started and none is pending.
            if (generation == this.generation && pendingIds.isEmpty()) adapter.followStates.clear()
            adapter.setItems(rows)
            loadedCount = rows!!.size
        } else {
            adapter.addItems(rows)
            loadedCount += rows!!.size
        }
        this.page = page + 1
        // Example: total 45, pages of 20, so loadedCount reaches 45 after the third page and
        // hasMore becomes false. With no total, a page shorter than 20 ends paging.
        hasMore = !(rows.isEmpty() ||
                (if (data.total > 0) loadedCount >= data.total else rows.size < 20))
        if (hasMore) adapter.loadMoreModule.loadMoreComplete() else adapter.loadMoreModule.loadMoreEnd()
    } catch (e: CancellationException) {
        // Rethrown so cancellation is neither a failed load nor a toast.
        throw e
    } catch (e: Exception) {
        if (requestSeq != seq || uid != MyFollowingActivity.userId) return
        if (!refresh) adapter.loadMoreModule.loadMoreFail()
        AppUtils.showToast(getString(R.string.load_failed))
    } finally {
        // Only the newest request hides the spinner, so a stale one cannot end a newer refresh.
        if (requestSeq == seq) binding.refreshLayout.isRefreshing = false
    }
}
