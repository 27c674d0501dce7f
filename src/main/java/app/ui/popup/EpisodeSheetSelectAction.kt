/*
 * Item-click action for the episode sheet popup, where mode 0 handles a tap on a range tab and
 * other modes handle a tap on an episode, with the position arriving as a Number.
 */
package app.ui.popup

import android.view.View
import app.adapter.base.PagedAdapter
import com.talvatro.tianju.ui.popup.SeriesNewDetailsEpisodeSheetPopup

class EpisodeSheetSelectAction(private val popup: SeriesNewDetailsEpisodeSheetPopup, private val mode: Int) : (PagedAdapter<*>, View, Number) -> Unit {
    override fun invoke(adapter: PagedAdapter<*>, view: View, number: Number) {
        val a = number.toInt()
        val b = popup
        when (mode) {
            // Tapping the range already selected does nothing; otherwise the selection, tab
            // highlight, episode list and scroll position are all updated together.
            0 -> if (a != b.selectedRange) {
                b.selectedRange = a
                b.rangeAdapter.selectedIndex = a
                b.rangeAdapter.notifyDataSetChanged()
                b.selectRange(a)
                b.rvEpisodes.scrollToPosition(0)
            }
            else -> {
                // The position indexes the adapter's current items and is mapped back to the full
                // episode list by episodeId, so the callback and dismiss happen only when a match
                // exists.
                val item = b.episodeAdapter.items.getOrNull(a)
                if (item != null) {
                    val index = b.episodes.indexOfFirst {
                        it.episodeId == item.episodeId
                    }
                    if (index >= 0) {
                        b.onEpisodeClick.invoke(index, item)
                        b.dismiss()
                    }
                }
            }
        }
    }
}
