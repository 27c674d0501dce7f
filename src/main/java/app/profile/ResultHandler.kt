package app.profile

import androidx.lifecycle.lifecycleScope
import app.loadmore.adapter.CheckableLoadMoreHelper
import app.util4.AppUtils
import app.util4.PlayRecordManager
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.PlayRecordsBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 播放记录列表的分页结果、失败与删除确认回调，按 kind 分派
 */
class ResultHandler(
    private val owner: PlayRecordsFragment,
    private val kind: Int
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                // 分页数据返回
                val response = p1 as BasePageResponse<PlayRecordsBean>?
                val records = response?.rows ?: emptyList()
                if (!owner.loading || owner.requestPage != owner.page) return

                owner.viewLifecycleOwner.lifecycleScope.launch {
                    val merged = withContext(Dispatchers.IO) {
                        PlayRecordManager.mergePlayRecords(records)
                    }
                    if (!owner.loading || owner.requestPage != owner.page) return@launch
                    owner.bind.refreshLayout.setRefreshing(false)
                    if (owner.requestPage == 1) {
                        owner.getAdapter().setList(merged)
                    } else {
                        owner.getAdapter().addData(merged)
                    }
                    if (merged.size < owner.pageSize) {
                        CheckableLoadMoreHelper.showLoadMoreEnd(owner.getAdapter().loadMoreModule)
                    } else {
                        owner.getAdapter().loadMoreModule.loadMoreComplete()
                    }
                    owner.page++
                    owner.loading = false
                    if (owner.refreshPending) {
                        owner.refreshPending = false
                        owner.loadPage(refresh = true, cleanCache = false)
                    }
                }
            }
            1 -> {
                // 请求失败
                if (!owner.loading || owner.requestPage != owner.page) return
                owner.bind.refreshLayout.setRefreshing(false)
                if (owner.requestPage == 1) {
                    owner.getAdapter().setList(emptyList())
                } else {
                    owner.getAdapter().loadMoreModule.loadMoreFail()
                    AppUtils.showToast(owner.getString(R.string.network_error))
                }
                owner.loading = false
                if (owner.refreshPending) {
                    owner.refreshPending = false
                    owner.loadPage(refresh = true, cleanCache = false)
                }
            }
            else -> {
                // 确认删除回调
                if (p1 as Boolean) {
                    val ids = ArrayList<String>()
                    for (item in owner.selectedItems) {
                        val seriesId = item.seriesId
                        if (seriesId != null && seriesId.isNotEmpty()) {
                            ids.add(seriesId)
                        }
                    }
                    owner.selectedItems.clear()
                    if (ids.isNotEmpty()) {
                        owner.viewLifecycleOwner.lifecycleScope.launch {
                            PlayRecordManager.uploadEpisodeList(ids)
                        }
                    }
                    owner.clearSelection()
                    val parent = owner.parentFragment
                    if (parent is TabbedPagerFragment) {
                        parent.updateDeleteButton()
                    }
                    owner.refreshIfVisible()
                }
            }
        }
    }
}
