/*
 * Binds each episode of the sheet's range to a row with its number, title and lock. A row is
 * highlighted when its id matches a non-blank currentEpisodeId, or else when its shown number
 * equals currentEpisodeNumber. Both fields are read only at bind time, so setting them changes
 * nothing until the rows rebind.
 */
package seriesadapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesEpisodeList

/**
 * The episodes of the selected range in the episode sheet. The current episode (by id, else by
 * number) is highlighted; episodes not allowed to play show the lock.
 */
class EpisodeAdapter(
    episodes: List<SeriesEpisodeList>,
    private val onEpisodeClick: (SeriesEpisodeList, Int) -> Unit,
) : BaseQuickAdapter<SeriesEpisodeList, BaseViewHolder>(R.layout.item_sheet_episode, episodes.toMutableList()) {

    var currentEpisodeId: String? = null
    var currentEpisodeNumber: Int = -1

    val items: List<SeriesEpisodeList> get() = data

    fun submitList(list: List<SeriesEpisodeList>) = setList(list)

    override fun convert(holder: BaseViewHolder, item: SeriesEpisodeList) {
        // Numbers of 0 or less fall back to position plus one: row 4 shows 5, and may then match
        // currentEpisodeNumber.
        val number = if (item.episodeNumber > 0) item.episodeNumber else holder.bindingAdapterPosition + 1
        val current = if (!currentEpisodeId.isNullOrBlank()) item.episodeId == currentEpisodeId else number == currentEpisodeNumber
        holder.getView<TextView>(R.id.tv_episode_number).apply {
            text = number.toString()
            setTextColor(if (current) 0xFFFF4D6A.toInt() else 0xFF222222.toInt())
        }
        holder.setText(R.id.tv_episode_title, item.title)
        holder.getView<View>(R.id.iv_episode_lock).visibility = if (item.isAllowPlay) View.GONE else View.VISIBLE
    }
}
