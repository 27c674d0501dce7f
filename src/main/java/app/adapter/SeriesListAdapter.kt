/*
 * Binds a series list row: video cover, title, status badge, heat, and an episode-count line. That
 * line uses the summary format only for the status "completed" and the advance format for any
 * other status.
 */
package app.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesListBean
import app.adapter.base.PagedAdapter
import app.util4.ImageLoader
import app.comment.RecentPlayHelper

/** 短剧列表：封面、标题、状态标记、集数文案与热度。 */
class SeriesListAdapter(layout: Int, data: MutableList<SeriesListBean>?) : PagedAdapter<SeriesListBean>(layout, data) {
    override fun convert(holder: BaseViewHolder, item: SeriesListBean) {
        // Always uses the video-cover loader, which takes the series id and type as well as the
        // URL.
        ImageLoader.loadVideoCover(
            context,
            holder.getView<ImageView>(R.id.iv_cover),
            item.seriesId,
            item.coverUrl,
            item.type,
            8,
            0
        )

        holder.setText(R.id.tv_name, item.title)

        RecentPlayHelper.setStatusBadge(holder, item.isUnique, item.billingMode)

        holder.setText(
            R.id.tv_shopping_status,
            if ("completed" == item.serializationStatus) {
                String.format(context.getString(R.string.episode_summary), item.episodeCount)
            } else {
                String.format(context.getString(R.string.advance_episode), item.episodeCount)
            }
        )
        RecentPlayHelper.setHeatHolder(holder, item.heatValue)

    }
}
