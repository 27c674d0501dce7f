/*
 * Fetches one page of series rows for the creator reward popup and appends rows whose seriesId is
 * not yet listed to activity.records and the filter adapter. The caller's generation number is
 * compared with activity.currentUserRequest, so a superseded response, or one arriving after the
 * popup closed, changes nothing, and only the latest request clears the loading flag.
 */
package app.ui.callback

import app.home.ApiClient
import app.util4.AppUtils
import com.talvatro.tianju.ui.activity.CreatorRewardRecordsActivity
import java.util.concurrent.CancellationException

suspend fun loadCreatorRewards(params: HashMap<String, Any>, generation: Int, activity: CreatorRewardRecordsActivity, page: Int) {
    try {
        val result = ApiClient.service().getSeriesList(params)
        if (result.code != 0 && result.code != 200) error(result.msg)
        if (generation != activity.currentUserRequest || activity.popupWindow?.isShowing != true) return
        val rows = result.data.rows.filter { it.seriesId.isNotBlank() }
        val knownSeriesIds = activity.records.mapNotNull { it.seriesId }.toHashSet()
        // HashSet.add returns false for an id already seen, so duplicates within this page and
        // against earlier pages are both dropped.
        val uniqueRows = rows.asSequence()
            .filter { knownSeriesIds.add(it.seriesId) }
            .map(::mapSeriesItem)
            .toList()
        activity.records += uniqueRows
        activity.filterAdapter?.appendItems(uniqueRows)
        // loadCount counts every non-blank row, duplicates included, so paging against total still
        // advances when all rows were already shown.
        activity.loadCount += rows.size
        activity.userPageNum = page + 1
        activity.hasMore = rows.isNotEmpty() && activity.loadCount < result.data.total
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the coroutine stops instead of being handled as a load
        // failure.
        throw e
    } catch (e: Exception) {
        if (generation != activity.currentUserRequest || activity.popupWindow?.isShowing != true) return
        if (page == 1) {
            AppUtils.showToast(activity.getString(2131886464))
            activity.popupWindow?.dismiss()
        }
        activity.hasMore = false
    } finally {
        // 只有最新一次请求才结束加载状态
        if (generation == activity.currentUserRequest) activity.loading = false
    }
}
