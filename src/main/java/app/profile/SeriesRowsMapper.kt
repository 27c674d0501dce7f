/*
 * Turns a series page into BingeRowUi rows for ChannelListFragment. It passes them to
 * onPageLoaded, with listAdapter's setItems and addItems as the replace and append actions; any
 * kind other than 0 reports a page error.
 */
package app.profile

import app.adapter.BingeRowUi
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.SeriesListBean
import app.format.CountFormatter

class SeriesRowsMapper(
    val owner: ChannelListFragment,
    val kind: Int,   // 0 = 分页数据 / 其余 = 加载失败
) : (Any?) -> Unit {

    override fun invoke(p: Any?) {
        when (kind) {
            0 -> {
                val page = p as BasePageResponse<SeriesListBean>?
                val raw = page?.rows.orEmpty()
                val mapped = raw.map { series ->
                    val ctx = owner.hostContext()
                    // Trimming first means a description made only of whitespace counts as blank.
                    var desc = (series.description ?: "").trim()
                    // 没有简介时用播放量文案代替
                    if (desc.isBlank()) {
                        // The fallback shows the play count formatted by CountFormatter and passes
                        // through the same length limit.
                        desc = ctx.getString(2131886887, CountFormatter.formatLocalized(ctx, series.playCount))
                    }
                    // For example, a 60-character description becomes its first 48 characters plus
                    // an ellipsis, 49 in all; one of exactly 48 stays unchanged.
                    if (desc.length > 48) {
                        desc = desc.take(48) + "\u2026"
                    }
                    BingeRowUi(
                        series.coverUrl,
                        series.title,
                        desc,
                        ctx.getString(
                            if (series.serializationStatus == "completed") {
                                // Only the exact status "completed" picks this label; any other
                                // status, null included, picks the other one.
                                2131887139
                            } else {
                                2131887140
                            }
                        ),
                        series.seriesId,
                        series.heatValue,
                        series.type,
                    )
                }
                owner.onPageLoaded(mapped, owner.requestedPage, owner.listAdapter::setItems, owner.listAdapter::addItems)
            }

            else -> owner.onPageError(owner.requestedPage)
        }
    }
}
