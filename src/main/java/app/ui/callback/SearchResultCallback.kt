/*
 * Applies one page of user search results to the activity. Pages are replaced or appended, and the
 * load-more state is set.
 */
package app.ui.callback

import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.ui.activity.SearchActivity

import app.loadmore.adapter.CheckableLoadMoreHelper

/**
 * Search result callback; responses of outdated requests are ignored.
 */
class SearchResultCallback(private val requestId: Int, private val activity: SearchActivity, private val page: Int) : (BasePageResponse<*>?) -> Unit {
    override fun invoke(response: BasePageResponse<*>?) {
        // Only the newest request passes this check. Older responses return before any state is
        // changed, including the searching flag.
        if (requestId != activity.requestId) return
        activity.searching = false
        val users = response?.rows ?: emptyList()
        if (page == 1) {
            activity.userAdapter.setItems(users)
        } else {
            activity.userAdapter.addItems(users)
        }
        // The next page number comes from the page this callback was created for, not from the
        // previous pageNum.
        activity.pageNum = page + 1
        // More pages load only when a full page of 20 came back and the adapter holds fewer than
        // total. With 20 rows, 20 items and a total of 35, loading continues. A null response
        // counts as total 0, which ends loading.
        if (users.size >= 20 && activity.userAdapter.items.size < (if (response != null) response.total else 0)) {
            activity.userAdapter.loadMoreModule.loadMoreComplete()
        } else {
            CheckableLoadMoreHelper.showLoadMoreEnd(activity.userAdapter.loadMoreModule)
        }
    }
}
