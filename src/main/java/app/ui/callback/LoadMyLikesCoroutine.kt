/*
 * Fetches one page of the user's liked series and applies it to the MyLikesActivity list,
 * replacing the items on refresh or appending them for load-more. The activity's requestId and
 * MyLikesActivity.userId are checked against the values captured at construction, so a response
 * that arrives after a newer request or a user change is dropped. Paging state on the activity
 * (loadedCount, page, hasMore) advances only after a successful response that is still current.
 */
package app.ui.callback

import android.view.View
import android.widget.TextView
import app.home.ApiClient
import app.loadmore.adapter.CheckableLoadMoreHelper
import app.util4.AppUtils
import app.util4.SessionManager
import com.talvatro.tianju.R
import com.talvatro.tianju.network.param.PageRequestParam
import com.talvatro.tianju.ui.activity.MyLikesActivity
import java.util.concurrent.CancellationException

/**
 * All request inputs are captured up front, and requestTag must equal activity.requestId when the
 * request is issued for its results to be used.
 */
class LoadMyLikesCoroutine(
    val refresh: Boolean,
    val activity: MyLikesActivity,
    val keyword: String,
    val page: Int,
    val requestTag: Int,
    val category: String,
) {
    suspend fun load() {
        val refresh = refresh
        if (refresh) {
            activity.getLikesContent().refreshLayout.isRefreshing = true
        }
        try {
            val response =
                ApiClient.service().getSeriesLikeList(
                    AppUtils.toFieldMap(
                        PageRequestParam(
                            pageSize =
                                20,
                            pageNum =
                                page,
                            keyword =
                                keyword.ifBlank {
                                    // A blank keyword is sent as null, not as an empty filter.
                                    null
                                },
                        ),
                    ),
                )
            // A non-200 code becomes an exception, so the catch below shows the same network-error
            // state as a transport failure.
            if (response.code != 200) {
                val result = response.msg
                throw IllegalStateException(result.toString())
            }
            val result = response.data
            val rows = result.rows
            // Only apply results that still belong to the latest request
            if (activity.requestId == requestTag &&
                category == MyLikesActivity.userId
            ) {
                if (SessionManager.isLoggedIn()) {
                    val adapter = activity.adapter
                    val newCount = if (refresh) {
                        adapter.setItems(rows)
                        rows.size
                    } else {
                        adapter.addItems(rows)
                        activity.loadedCount + rows.size
                    }
                    activity.loadedCount = newCount
                    activity.page = page + 1
                    val it = rows
                    // There are no more pages when this page is empty, when loadedCount reaches a
                    // positive total, or, if total is 0, when the page is shorter than 20.
                    // Example: total 45 with 40 loaded means more pages; total 0 with 20 rows
                    // means more; total 0 with 12 rows ends the list.
                    val hasMore =
                        !(
                            (
                                it.isEmpty() ||
                                    (if (result.total > 0) activity.loadedCount >= result.total else it.size < 20)
                                )
                        )
                    activity.hasMore = hasMore
                    if (hasMore) {
                        adapter.loadMoreHelper.loadMoreComplete()
                    } else {
                        CheckableLoadMoreHelper.showLoadMoreEnd(adapter.loadMoreHelper)
                    }
                    // The empty view is reset to the no-record text, so an empty list after a
                    // success no longer shows an earlier network error.
                    activity.emptyView.findViewById<TextView>(R.id.tvEmpty).setText(R.string.empty_no_record)
                    activity.emptyView.findViewById<View>(R.id.ivEmpty).visibility =
                        View.GONE
                }
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown, so the coroutine ends instead of being reported as a
            // network error.
            throw e
        } catch (e: Exception) {
            run {
                if (activity.requestId == requestTag &&
                    category == MyLikesActivity.userId
                ) {
                    val adapter = activity.adapter
                    // A failed refresh leaves the load-more footer alone; only a failed page
                    // append marks the footer as failed.
                    if (!refresh) {
                        adapter.loadMoreHelper.loadMoreFail()
                    }
                    if (adapter.items.isEmpty()) {
                        activity.emptyView.findViewById<TextView>(R.id.tvEmpty).setText(R.string.empty_network_error)
                        activity.emptyView.findViewById<View>(R.id.ivEmpty).visibility =
                            View.VISIBLE
                    }
                    val result = activity.getString(R.string.empty_network_error)
                    AppUtils.showToast(result)
                }
            }
        } finally {
            // The spinner is hidden only if no newer request has taken over, because that request
            // now controls the indicator; unlike the blocks above, this check ignores the user id.
            if (activity.requestId == requestTag) {
                activity.getLikesContent().refreshLayout.isRefreshing = false
            }
        }
    }
}
