/*
 * Binds a horizontal series card: cover, title, status badge, heat, and an episode-count line
 * worded by whether the series is completed. compactCorner picks the cover loader, and the last
 * card drops its right spacing.
 */
package app.adapter

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesVo
import app.adapter.base.PagedAdapter
import app.util4.ImageLoader
import app.comment.RecentPlayHelper

/** 短剧横向列表：封面、标题与集数文案。 */
class SeriesCoverAdapter(val compactCorner: Boolean) : PagedAdapter<SeriesVo>(R.layout.item_series_box, null) {

    /** 绑定封面、标题、状态标记、热度与集数文案。 */
    override fun convert(holder: BaseViewHolder, item: SeriesVo) {
        val coverSize = 8
        when {
            // The video-cover loader also takes the series id and type; the other loader uses only
            // the URL.
            compactCorner -> ImageLoader.loadVideoCover(
                context,
                holder.getView<ImageView>(R.id.iv_cover),
                item.seriesId,
                item.coverUrl,
                item.type,
                coverSize,
                0
            )
            else -> ImageLoader.loadCover(context, holder.getView<ImageView>(R.id.iv_cover), item.coverUrl, coverSize)
        }
        holder.setText(R.id.tv_name, item.title)

        RecentPlayHelper.setStatusBadge(holder, item.isUnique, item.billingMode)
        RecentPlayHelper.setHeatHolder(holder, item.heatValue)

        val layout0 =
            holder.getView<ConstraintLayout>(R.id.layout0)
        // Every card except the last gets 10dp of right spacing, rounded to pixels by adding 0.5
        // before truncating.
        if (holder.absoluteAdapterPosition == data.size - 1) {
            layout0.setPadding(0, 0, 0, 0)
        } else {
            layout0.setPadding(0, 0, (10f * context.resources.displayMetrics.density + 0.5f).toInt(), 0)
        }

        // Only the exact value "completed" selects the summary format; any other status, null
        // included, uses the advance format.
        holder.setText(
            R.id.tv_shopping_status,
            if ("completed" == item.serializationStatus) {
                String.format(context.getString(R.string.episode_summary), item.episodeCount)
            } else {
                String.format(context.getString(R.string.advance_episode), item.episodeCount)
            }
        )
    }
}
