package app.ui.callback

import app.home.ApiClient
import app.loadmore.adapter.CheckableLoadMoreHelper
import app.util4.AppUtils
import com.kingja.loadsir.core.LoadLayout
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.MyRewardActivity
import java.util.HashMap
import java.util.concurrent.CancellationException
import app.media.SessionEventHandler as EmptyCallback
import app.media.ClickTagResolver as ErrorCallback
import ui.holder.PrebuiltViewHolder

/**
 * Loads one page of sent rewards and applies it to the reward activity's list and load state. The
 * requestId is compared with the activity's requestCounter, so only the newest request changes the
 * screen. On success it replaces or appends rows, decides whether paging ends and advances
 * pageNum. On failure it shows either the error page or a load-more failure.
 */
class RewardPageLoader(
    private val params: HashMap<String, Any?>,
    private val activity: MyRewardActivity,
    private val requestId: Int,
    private val isRefresh: Boolean,
    private val page: Int
) {
    suspend operator fun invoke() {
            try {
                val response = ApiClient.service.getSentRewards(params)
                check(response.code == 0 || response.code == 200) { response.msg }
                // Ignore responses of requests that have been superseded
                if (activity.requestCounter != requestId) return
                val rows = response.data.rows
                val adapter = activity.adapter
                if (isRefresh) adapter.setList(rows) else adapter.addData(rows)
                adapter.loadMoreModule.isEnableLoadMore = true
                // Paging ends on a short page or once every row is loaded. For example, with a
                // total of 40, the second full page of 20 brings the count to 40 and ends it.
                if (rows.size < 20 || adapter.items.size >= response.data.total) {
                    CheckableLoadMoreHelper.loadMoreEnd(adapter.loadMoreModule)
                } else {
                    adapter.loadMoreModule.loadMoreComplete()
                }
                // pageNum advances only on success, so a failed page is requested again.
                activity.pageNum = page + 1
                if (adapter.items.isEmpty()) {
                    activity.loadService.showCallback(EmptyCallback::class.java)
                } else {
                    activity.loadService.showCallback(PrebuiltViewHolder::class.java)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (error: Exception) {
                if (activity.requestCounter != requestId) return
                // A failed refresh replaces the screen with the error view, while a failed
                // load-more keeps the rows and shows a toast.
                if (isRefresh) {
                    activity.loadService.showCallback(ErrorCallback::class.java)
                } else {
                    activity.adapter.loadMoreModule.loadMoreFail()
                    AppUtils.showToast(activity.getString(R.string.net_error))
                }
            }
    }
}
