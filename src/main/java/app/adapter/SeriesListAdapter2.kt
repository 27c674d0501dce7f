/*
 * Binds a ranked series list in which a row's adapter position is its rank. The first three rows
 * show a medal image and later rows a numbered label. Every row also shows a cover, title, status
 * badge, episode-count line and heat value.
 */
package app.adapter

import app.adapter.base.PagedAdapter
import app.util4.ImageLoader
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.network.bean.SeriesListBean
import app.comment.RecentPlayHelper

class SeriesListAdapter2(layoutResId: Int, data: MutableList<SeriesListBean>?) :
    PagedAdapter<Any>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: Any) {
        val bean = item as SeriesListBean
        val rank = holder.bindingAdapterPosition

        val medalRes = when (rank) {
            0 -> 2131689674
            1 -> 2131689676
            2 -> 2131689675
            else -> 0
        }
        // Positions past 2 pass 0, which clears any medal left over in a recycled view.
        holder.setImageResource(2131296784, medalRes)

        if (rank == 0 || rank == 1 || rank == 2) {
            holder.setVisible(2131296784, true)
            // Top-three rows hide the number background and the number, so only the medal shows.
            holder.setGone(2131296783, true)
            holder.setGone(2131297681, true)
        } else {
            holder.setVisible(2131296784, false)
            holder.setVisible(2131296783, true)
            holder.setVisible(2131297681, true)
            // The number is one-based: position 3 shows "4".
            holder.setText(2131297681, (holder.bindingAdapterPosition + 1).toString())
        }

        ImageLoader.loadVideoCover(
            context,
            holder.getView(2131296758),
            bean.seriesId,
            bean.coverUrl,
            bean.type,
            8,
            0
        )

        holder.setText(2131297675, bean.title)

        RecentPlayHelper.setStatusBadge(holder, bean.isUnique, bean.billingMode)

        holder.setText(
            2131297680,
            if ("completed" == bean.serializationStatus)
                context.getString(2131886295).format(bean.episodeCount)
            else
                context.getString(2131887332).format(bean.episodeCount)
        )

        RecentPlayHelper.setHeatHolder(holder, bean.heatValue)
    }
}
