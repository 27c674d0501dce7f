/*
 * Handles results for PlayRecordActivity: kind 0 receives a delete confirmation, and any other
 * kind receives a page of play records. Deletion gathers series ids, launches clearRecords in the
 * activity's lifecycle scope, then leaves edit mode and reloads from page 1. Page results either
 * fill or extend the adapter and then advance pageNum.
 */
package app.ui.callback

import androidx.lifecycle.lifecycleScope
import app.loadmore.adapter.CheckableLoadMoreHelper
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.PlayRecordsBean
import com.talvatro.tianju.ui.activity.PlayRecordActivity
import kotlinx.coroutines.launch

internal class PlayRecordCallback(
    private val activity: PlayRecordActivity,
    private val kind: Int,
) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val confirmed = value as Boolean
                if (!confirmed) return
                val ids = ArrayList<String>()
                for (item in activity.selected) {
                    // Null or empty series ids are skipped.
                    val sid = item.seriesId?.takeIf { it.isNotEmpty() }
                    if (sid != null) ids.add(sid)
                }
                activity.selected.clear()
                if (ids.isNotEmpty()) {
                    activity.lifecycleScope.launch {
                        clearRecords(ids)
                    }
                }
                // The reload starts without waiting for the launched clearRecords coroutine to
                // finish.
                activity.exitEditMode()
                activity.pageNum = 1
                activity.loadRecords()
            }
            else -> {
                val page = value as BasePageResponse<PlayRecordsBean>

                // Page 1 replaces the whole list, and later pages append to it.
                if (activity.pageNum == 1) {
                    activity.adapter.setList(page.rows)
                } else {
                    activity.adapter.addData(page.rows)
                }

                // A page shorter than 20 rows is the last one
                if (page.rows.size < 20) {
                    CheckableLoadMoreHelper.showLoadMoreEnd(activity.adapter.loadMoreModule)
                } else {
                    activity.adapter.loadMoreModule.loadMoreComplete()
                }
                // pageNum goes up after every page, so once page 1 has loaded it reads 2.
                activity.pageNum++
            }
        }
    }
}
