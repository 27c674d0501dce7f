/*
 * Loads one page of collected series for a user list and merges it into the owning
 * BingeListFragment's items, adapter and paging state. Each result is applied only while
 * isRequestCurrent confirms the fragment still wants this target, user, type and filter, so late
 * responses from an older request are dropped. Errors show a toast and mark load-more as failed,
 * and finish runs last to stop the refresh spinner.
 */
package app.profile

import app.home.ApiClient
import com.talvatro.tianju.R
import com.talvatro.tianju.network.param.PageRequestParam
import app.util3.AppContext
import app.loadmore.adapter.CheckableLoadMoreHelper
import app.util4.AppUtils
import loadmore.setAllowLoadMore
import java.util.concurrent.CancellationException

class ProfileFeedLoader(
    @JvmField val refresh: Boolean,
    private val owner: BingeListFragment,
    @JvmField val userId: String,
    @JvmField val page: Int,
    private val contentType: String,
    @JvmField val targetId: Int,
    @JvmField val filter: String
) {
    suspend fun load() {
        if (refresh) {
            owner.binding.refreshLayout.isRefreshing = true
        }
        try {
            val uid = if (userId.isNotBlank()) userId else null
            // Twenty rows per page; a blank user id or an empty filter is sent as null.
            val param = PageRequestParam(20, page, type = contentType, userId = uid, serializationStatus = filter.ifEmpty { null }, sortMode = "following")
            val response = ApiClient.api().getCollectedSeries(AppUtils.toFieldMap(param))
            // Any code other than 200 is thrown so it lands in the shared error handling below.
            if (response.code != 200) {
                throw IllegalStateException(response.msg.toString())
            }
            if (BingeListFragment.isRequestCurrent(owner, targetId, userId, contentType, filter)) {
                val pageData = response.data
                val rows = pageData.rows
                val original = owner.items
                val baseItems = if (refresh) emptyList() else original
                // A series already listed (pages shift while new ones are added) is kept once.
                val merged = (baseItems + rows).distinctBy { (it as? com.talvatro.tianju.network.bean.SeriesListBean)?.seriesId ?: it }
                owner.items = merged
                // page counts rows received so far, not page numbers; a refresh resets it to this
                // page's size.
                owner.page = (if (refresh) 0 else owner.page) + rows.size
                owner.nextPage = page + 1
                // Without a reported total, a full page means more may follow
                owner.hasMore = rows.isNotEmpty() && if (pageData.total > 0) owner.page < pageData.total else rows.size >= 20
                // New rows are appended only when the old list is an unchanged prefix of the
                // merged one; otherwise the whole list is replaced.
                if (refresh || merged.size < original.size || merged.take(original.size) != original) {
                    owner.adapter.setItems(owner.items)
                } else {
                    owner.adapter.addItems(merged.drop(original.size))
                }
                owner.adapter.loadMoreHelper().setAllowLoadMore(true)
                if (owner.hasMore) {
                    owner.adapter.loadMoreHelper().loadMoreComplete()
                } else {
                    CheckableLoadMoreHelper.showLoadMoreEnd(owner.adapter.loadMoreHelper())
                }
            }
        } catch (cancelled: CancellationException) {
            // Cancellation is rethrown so the coroutine stops instead of showing the error toast.
            throw cancelled
        } catch (error: Exception) {
            if (BingeListFragment.isRequestCurrent(owner, targetId, userId, contentType, filter)) {
                owner.adapter.loadMoreHelper().setAllowLoadMore(true)
                if (owner.hasMore) {
                    owner.adapter.loadMoreHelper().loadMoreFail()
                } else {
                    CheckableLoadMoreHelper.showLoadMoreEnd(owner.adapter.loadMoreHelper())
                }
                AppUtils.showToast(owner.getString(R.string.num_candidates77))
            }
        } finally {
            finish()
        }
    }

    private fun finish() {
        if (BingeListFragment.isRequestCurrent(owner, targetId, userId, contentType, filter)) {
            owner.adapter.loadMoreHelper().setAllowLoadMore(true)
            owner.binding.refreshLayout.isRefreshing = false
        }
    }
}
