/*
 * Loads a page of the user's purchased or redeemed series for PurchaseFragment and pushes it into
 * the fragment's adapter. Paging state (startPage, pageNumber) lives on the fragment, so a refresh
 * restarts at page 1 while a load-more resumes where the previous call stopped. A result is
 * applied only if the fragment's refreshCount still equals the generation captured at launch and
 * the query still equals PurchaseFragment.getUseId(), so a stale request cannot overwrite newer
 * data.
 */
package app.profile

import app.home.ApiClient
import app.loadmore.adapter.CheckableLoadMoreHelper
import app.util4.AppUtils
import com.talvatro.tianju.network.bean.CdKeyHistoryBean
import com.talvatro.tianju.network.bean.SeriesListBean
import java.util.concurrent.CancellationException

class PageLoadLambda(
    private val refresh: Boolean,
    private val fragment: PurchaseFragment,
    private val type: String,
    private val generation: Int,
    private val query: String
) {
    suspend operator fun invoke() {
        if (refresh) fragment.binding.refreshLayout.isRefreshing = true

        try {
            // A refresh starts from page 1 with nothing counted; otherwise the page and running
            // count saved by the last successful call are reused.
            var page = if (refresh) 1 else fragment.startPage
            var totalLoaded = if (refresh) 0 else fragment.pageNumber
            val pageLimit = 20

            var result: List<SeriesListBean>
            var hasMore: Boolean

            // Keep requesting pages until a page survives the type filter or nothing more is left
            do {
                val params = hashMapOf("pageNum" to page.toString(), "pageSize" to "$pageLimit")
                val items: List<SeriesListBean>
                val total: Int

                // The redeemed argument switches the source to getCdKeyHistory, whose rows are
                // converted to SeriesListBean; no type parameter is sent on that path.
                if (fragment.arguments?.getBoolean("redeemed") == true) {
                    val resp = ApiClient.service.getCdKeyHistory(params)
                    // A non-200 code becomes an exception, which the generic catch below turns
                    // into a toast and, on load-more, a failed footer.
                    if (resp.code != 200) throw IllegalStateException(resp.msg.toString())
                    items = resp.data.rows.map { it.toSeriesListBean() }
                    total = resp.data.total
                } else {
                    if (type.isNotBlank()) params["type"] = type
                    val resp = ApiClient.service.getPurchasedSeries(params)
                    if (resp.code != 200) throw IllegalStateException(resp.msg.toString())
                    items = resp.data.rows
                    total = resp.data.total
                }

                totalLoaded += items.size
                // With a reported total, more remains while the running count is below it; with no
                // total, a full page of 20 implies more. Example: pages of 20, 20 and 5 with total
                // 45 give 45 < 45, false, so paging stops. An empty page always stops it.
                hasMore = if (items.isEmpty()) false else if (total > 0) totalLoaded < total else items.size >= pageLimit
                // Type is filtered on the client as well, which also covers redeemed rows fetched
                // without a type parameter.
                result = items.filter { type.isBlank() || it.type == type }
                // After the loop, page is one past the last requested page, which becomes the next
                // startPage.
                page++
            } while (result.isEmpty() && hasMore)

            // A newer refresh or a different user makes this result stale, so it is dropped; the
            // spinner is cleared only if no newer refresh owns it.
            if (fragment.refreshCount != generation || query != PurchaseFragment.getUseId()) {
                if (fragment.refreshCount == generation) fragment.binding.refreshLayout.isRefreshing = false
                return
            }

            val adapter = fragment.adapter
            if (refresh) adapter.setItems(result) else adapter.addItems(result)
            fragment.startPage = page
            fragment.pageNumber = totalLoaded
            fragment.autoLoad = hasMore
            fragment.loading = true
            fragment.reloadPending = false

            // The load-more footer is told whether another page can still be requested.
            if (hasMore) adapter.loadMoreModule().loadMoreComplete()
            else CheckableLoadMoreHelper.showLoadMoreEnd(adapter.loadMoreModule())
            if (fragment.refreshCount == generation) fragment.binding.refreshLayout.isRefreshing = false
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine ends as cancelled; only the spinner is
            // reset here.
            if (fragment.refreshCount == generation) fragment.binding.refreshLayout.isRefreshing = false
            throw e
        } catch (e: Exception) {
            // Errors are reported only while this request is still current for the same generation
            // and user.
            if (fragment.refreshCount == generation && query == PurchaseFragment.getUseId()) {
                if (!refresh) fragment.adapter.loadMoreModule().loadMoreFail()
                AppUtils.showToast(fragment.getString(2131886464))
            }
            if (fragment.refreshCount == generation) fragment.binding.refreshLayout.isRefreshing = false
        }
    }

}

/** A redeemed series as a row of the list (the history entry carries only the series' own fields). */
private fun CdKeyHistoryBean.toSeriesListBean() = SeriesListBean(
    coverUrl = coverUrl.orEmpty(),
    description = description,
    language = language.orEmpty(),
    seriesId = seriesId.toString(),
    title = title.orEmpty(),
    price = "",
    collectNum = 0,
    playCount = 0,
    episodeCount = episodeCount,
    billingMode = 0,
    isCollect = false,
    isSeriesPurchased = true,
    type = type.orEmpty(),
    serializationStatus = "",
    heatValue = heatValue,
)
