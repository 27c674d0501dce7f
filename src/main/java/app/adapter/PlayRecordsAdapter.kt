/*
 * Shows play-history records in a paged list. For each record, convert fills in the cover, the
 * title, a "watched" tag and a category label. It also shows a checkbox whose image follows the
 * record's selected flag. editMode is read only while binding, so rows must be rebound after it
 * changes. convertPayloads handles partial updates.
 */
package app.adapter

import com.talvatro.tianju.R
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.network.bean.PlayRecordsBean
import app.adapter.base.PagedAdapter
import app.loadmore.adapter.ExpandableModule
import app.util4.ImageLoader

class PlayRecordsAdapter (layoutResId: Int, data: MutableList<PlayRecordsBean>?): PagedAdapter<PlayRecordsBean>(layoutResId,data), ExpandableModule {

    /**
     * Only decides whether the checkbox is visible. Setting it does not refresh rows already on
     * screen.
     */
    var editMode = false

    override fun convert(holder: BaseViewHolder, item: PlayRecordsBean) {
        ImageLoader.loadVideoCover(
            context = context,
            imageView = holder.getView(R.id.ivImageBg),
            seriesId = item.seriesId,
            imageUrl = item.coverUrl,
            seriesType = item.type,
            cornerRadiusDp = 8,
            0
        )

        holder.setText(R.id.tvLatestVideoName,item.title)
        // Only the type "broadcast_drama" counts as a drama. That one test picks both the
        // watched_end tag string and the tv_short label; every other type gets watched and movie.
        val isDrama = item.type == "broadcast_drama"
        // A null last-watched name becomes an empty string, so the format argument is never null.
        val episodeCount = item.watchLastName ?: ""
        val newText = if (isDrama) {
            context.getString(R.string.watched_end, episodeCount)
        } else {
            context.getString(R.string.watched, episodeCount)
        }
        holder.setText(
            R.id.tvTagName,
            newText
        )

        holder.setText(
            R.id.tvSeriesName,
            context.getString(if (isDrama) R.string.tv_short else R.string.movie)
        )

        // Outside edit mode the checkbox is gone rather than invisible, so it takes up no layout
        // space.
        if (editMode) {
            holder.setVisible(R.id.ivCheckbox, true)
        } else {
            holder.setGone(R.id.ivCheckbox, true)
        }
        holder.setImageResource(R.id.ivCheckbox, if (item.selected) R.drawable.icon_selected_check else R.drawable.icon_unselected_uncheck)
    }

    /**
     * After the base call, a payload rebind only swaps the checkbox image and skips reloading the
     * cover and texts.
     */
    override fun convertPayloads(holder: BaseViewHolder, item: PlayRecordsBean, payloads: MutableList<out Any>) {
        super.convertPayloads(holder, item, payloads)
        holder.setImageResource(R.id.ivCheckbox, if (item.selected) R.drawable.icon_selected_check else R.drawable.icon_unselected_uncheck)
    }
}
