/*
 * Shows the episode sheet's range tabs, each labelled start-end. The tab whose bound position
 * equals selectedPosition is drawn bold in the highlight colour, and the rest are normal and grey.
 */
package seriesadapter

import android.graphics.Typeface
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import popupmodel.EpisodeRange

/** The range tabs of the episode sheet; the tab at [selectedPosition] is bold and coloured. */
class EpisodeRangeAdapter : BaseQuickAdapter<EpisodeRange, BaseViewHolder>(R.layout.item_episode_range) {

    /**
     * Changing it restyles the tabs only once they rebind, for example after a notify call.
     */
    var selectedPosition: Int = 0

    fun submitList(list: List<EpisodeRange>) = setList(list)

    override fun convert(holder: BaseViewHolder, item: EpisodeRange) {
        val selected = holder.bindingAdapterPosition == selectedPosition
        holder.getView<TextView>(R.id.tv_range).apply {
            text = item.label
            setTextColor(if (selected) 0xFFFF4D6A.toInt() else 0xFF666666.toInt())
            setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
        }
    }
}
