/*
 * Binds a BingeRowUi row by copying its fields straight into the views. The cover goes through
 * ImageLoader.loadVideoCover with the series id and type, the three texts are set as given, and
 * the heat value display is left to RecentPlayHelper.setHeatHolder.
 */
package app.adapter

import app.adapter.base.PagedAdapter
import app.comment.RecentPlayHelper
import app.loadmore.adapter.ExpandableModule
import app.util4.ImageLoader
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R

/**
 * Binds a binge row: cover, title, subtitle, status and heat value.
 */
class EpisodeCardProvider(layoutResId: Int, data: List<BingeRowUi>?) : PagedAdapter<BingeRowUi>(layoutResId, data),
    ExpandableModule {
    override fun convert(holder: BaseViewHolder, item: BingeRowUi) {
        ImageLoader.loadVideoCover(
            context = context,
            imageView = holder.getView(R.id.iv_binge),
            seriesId = item.seriesId,
            imageUrl = item.coverUrl,
            seriesType = item.type,
            8,
            0
        )
        holder.setText(R.id.tv_name, item.title)
        holder.setText(R.id.tv_subtitle, item.subtitle)
        holder.setText(R.id.tv_status, item.statusText)
        RecentPlayHelper.setHeatHolder(holder, item.heatValue)
    }
}
