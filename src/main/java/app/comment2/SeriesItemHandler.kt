/*
 * Handles taps in the series sheet's two lists, chosen by kind: 0 for the episode list, any other
 * value for the related-series list, with number as the tapped position. If the sheet is showing,
 * the pick is handed to hideSheet as its completion action so it runs after the sheet hides;
 * otherwise it runs at once.
 */
package app.comment2

import android.view.View
import app.adapter.base.PagedAdapter
import app.dispatch2.ActionLambda
import app.episode.EpisodeAdapter
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.network.bean.SeriesListBean

class SeriesItemHandler(val sheet: SeriesSheetController, val kind: Int) : (PagedAdapter<*>, View, Number) -> Unit {
    override fun invoke(adapter: PagedAdapter<*>, view: View, number: Number) {
        when (kind) {
            0 -> {
                val index = number.toInt()
                // Out-of-range positions are ignored.
                if (index < 0 || index >= sheet.episodeAdapter.items.size) return
                val episode = sheet.episodeAdapter.items[index] as SeriesEpisodeList
                // Episodes not allowed to play go to onEpisodePlayBlocked and never reach
                // selection.
                if (!episode.isAllowPlay) {
                    sheet.onEpisodePlayBlocked(index)
                    return
                }
                val adapterValue = sheet.listView.episodeAdapter
                if (adapterValue is EpisodeAdapter) {
                    adapterValue.releaseOthers(index)
                }
                if (sheet.sheetVisible) {
                    sheet.hideSheet(SlideInvokeAction(index, 0, sheet))
                    return
                }
                sheet.onEpisodePicked(index)
            }
            else -> {
                val index = number.toInt()
                // getOrNull yields null past the end and the nullable cast keeps it, so a bad
                // position returns here.
                val item = sheet.relatedAdapter.items.getOrNull(index) as SeriesListBean? ?: return
                if (sheet.sheetVisible) {
                    sheet.hideSheet(ActionLambda(21, sheet, item)::invoke)
                    return
                }
                sheet.onSeriesPicked(item)
            }
        }
    }
}
