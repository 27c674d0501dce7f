/*
 * Renders view type 0 of a multi-type series list. It expects each item to be a SeriesCard and
 * binds that card's SeriesVo into the cover, title, status badge, heat badge and an episode line.
 */
package app.adapter

import com.talvatro.tianju.R
import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.network.bean.SeriesVo
import app.util4.CoverType
import app.util4.ImageLoader
import app.comment.RecentPlayHelper
import app.adapter.provider.BaseMultiItemDelegate

class SeriesCardProvider : BaseMultiItemDelegate<BingeItem>() {

    override val layoutId: Int = R.layout.item_home_series_card

    override val itemViewType: Int = 0

    override fun convert(holder: BaseViewHolder, item: BingeItem) {
        val ctx = context
        // The cast is unchecked, so any other BingeItem routed to view type 0 throws
        // ClassCastException.
        val series: SeriesVo = (item as SeriesCard).series
        val v = holder.getView<ImageView>(R.id.iv_cover)
        ImageLoader
            .loadVideoCover(
                ctx,
                v,
                series.seriesId,
                series.coverUrl,
                if ("manju" == series.type) CoverType.MANJU else CoverType.DRAMA, 8, 0
            )
        holder.setText(R.id.tv_name, series.title)
        RecentPlayHelper.setStatusBadge(holder, series.isUnique, series.billingMode)
        RecentPlayHelper.setHeatHolder(holder, series.heatValue)
        // Completed series show the total-episodes string and others the updated-to string; both
        // are formatted with episodeCount, e.g. 40.
        val episodeText =
            if ("completed" == series.serializationStatus) ctx.getString(R.string.series_total_episodes_count)
                .format(series.episodeCount)
            else ctx.getString(R.string.series_updated_to_episode).format(series.episodeCount)
        holder.setText(R.id.tv_episode_count, episodeText)
    }
}
