/*
 * Supplies the episode sheet popup's pieces on demand by kind: an episode adapter built with the
 * current episode and a PopupEventHandler, the close button, the two lists, and the ranges built
 * from the episode count.
 */
package app.ui.popup

import app.adapter.EpisodeListAdapter2
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.popup.SeriesNewDetailsEpisodeSheetPopup
import common.Analytics
import app.comment.PopupEventHandler

class EpisodeSheetViewLookup(private val popup: SeriesNewDetailsEpisodeSheetPopup, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        val b = popup
        return when (kind) {
            0 -> EpisodeListAdapter2(b.currentEpisode, PopupEventHandler(b, 6))
            1 -> b.findViewById<ImageView>(R.id.iv_close)
            // The count is read at call time, so the ranges match the episodes present then.
            2 -> Analytics.buildRanges(b.episodes.size)
            3 -> b.findViewById<RecyclerView>(R.id.rv_episodes)
            else -> b.findViewById<RecyclerView>(R.id.rv_ranges)
        }
    }
}
