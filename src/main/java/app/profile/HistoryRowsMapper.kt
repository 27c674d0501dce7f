/*
 * Serves as the callback for the redemption-history list, with its action picked by kind. Kind 2
 * maps a page into rows and passes them to onPageLoaded, with the kind 0 and kind 1 mappers as the
 * replace and append actions on the adapter.
 */
package app.profile

import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.CdKeyHistoryBean
import mapping.HistoryMapper

class HistoryRowsMapper(
    val owner: SeriesListFragment2,
    val kind: Int,   // 0 = 替换列表 / 1 = 追加列表 / 2 = 兑换记录分页 / 其余 = 加载失败
) : (Any?) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p: Any?) {
        when (kind) {
            0 -> owner.getAdapter2().replaceItems(p as List<Nothing>)
            1 -> owner.getAdapter2().appendItems(p as List<Nothing>)
            2 -> {
                // A null response or null rows yields an empty list, so the page is still reported
                // as loaded.
                val raw = (p as BasePageResponse<CdKeyHistoryBean>?)?.rows.orEmpty()
                val mapped = raw.map { HistoryMapper.toRow(it) }
                owner.onPageLoaded(mapped, owner.requestedPage, HistoryRowsMapper(owner, 0), HistoryRowsMapper(owner, 1))
            }
            else -> owner.onPageError(owner.requestedPage)
        }
    }
}
