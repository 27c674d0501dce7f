/*
 * Feeds data into the user's feedback list screen. Mode 0 turns feedback type dictionary entries
 * into a value-to-label map for the adapter. Any other mode replaces or appends a page of feedback
 * rows and advances the page counter.
 */
package app.ui.callback

import app.loadmore.adapter.CheckableLoadMoreHelper
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.FeedbackListItemBean
import com.talvatro.tianju.network.bean.FeedbackTypeBean
import com.talvatro.tianju.ui.activity.FeedbackMyListActivity

class FeedbackTypeMapLambda(private val activity: FeedbackMyListActivity, private val mode: Int) :
    (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = when (mode) {
        0 -> {
            @Suppress("UNCHECKED_CAST")
            val list = p1 as List<FeedbackTypeBean>
            // associate keeps the last label when two entries share a dictValue.
            activity.adapter.updateStatusLabels(list.associate { it.dictValue to it.dictLabel })
            Unit
        }
        else -> {
            @Suppress("UNCHECKED_CAST")
            val response = p1 as BasePageResponse<FeedbackListItemBean>
            activity.binding.refreshLayout.isRefreshing = false
            val rows = response.rows
            // Page 1 replaces the list so a refresh drops old rows; later pages append.
            if (activity.pageNum == 1) activity.adapter.setList(rows) else activity.adapter.addData(rows)
            // A short page means there is nothing more to load
            if (rows.size < activity.pageSize) CheckableLoadMoreHelper.showLoadMoreEnd(activity.adapter.loadMoreModule)
            else activity.adapter.loadMoreModule.loadMoreComplete()
            // pageNum is raised only after it has been used, so after loading page 1 it becomes 2
            // for the next request.
            activity.pageNum++
            Unit
        }
    }
}
