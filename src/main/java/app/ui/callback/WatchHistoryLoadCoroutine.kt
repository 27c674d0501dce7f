package app.ui.callback

import app.home.ApiClient
import com.talvatro.tianju.ui.activity.WatchHistoryActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

/**
 * Loads one page of the watch history of [type] ("" all, "manju", "broadcast_drama") and shows it
 * on [activity], unless a newer request ([requestId]) or another user ([userId]) has taken over in
 * the meantime. A refresh replaces the list; a later page is appended.
 */
class WatchHistoryLoadCoroutine(
    private val isRefresh: Boolean,
    private val activity: WatchHistoryActivity,
    private val page: Int,
    private val type: String,
    private val requestId: Int,
    private val userId: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val query = mutableMapOf<String, Any?>("pageNum" to page, "pageSize" to PAGE_SIZE)
        if (type.isNotEmpty()) query["type"] = type
        val response = try {
            ApiClient.service.getPlayRecords(query)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        }
        if (requestId != activity.requestCounter || userId != WatchHistoryActivity.getUserId()) return
        activity.historyContent.refreshLayout.isRefreshing = false
        val loadMore = activity.historyAdapter.loadMoreModule
        if (response == null || response.code != 200) {
            if (!isRefresh) loadMore.loadMoreFail()
            return
        }
        val rows = response.data.rows
        if (isRefresh) activity.historyAdapter.setList(rows) else activity.historyAdapter.addData(rows)
        activity.currentPage = page + 1
        activity.hasMore = rows.isNotEmpty() && activity.historyAdapter.data.size < response.data.total
        if (activity.hasMore) loadMore.loadMoreComplete() else loadMore.loadMoreEnd()
    }

    private companion object {
        const val PAGE_SIZE = 20
    }
}
