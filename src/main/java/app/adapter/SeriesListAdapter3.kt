/*
 * Binds series cards with cover, title, heat value, status badge and an episode-count line, and
 * leaves the heat and badge views to RecentPlayHelper.
 */
package app.adapter

import com.talvatro.tianju.R
import android.widget.ImageView
import app.adapter.base.PagedAdapter
import app.util4.ImageLoader
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.network.bean.SeriesListBean
import app.comment.RecentPlayHelper

class SeriesListAdapter3(layoutResId: Int, data: MutableList<SeriesListBean>?) : PagedAdapter<SeriesListBean>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: SeriesListBean) {
        val coverImage = holder.getView<ImageView>(R.id.cover_image)
        ImageLoader.loadVideoCover(context, coverImage, item.seriesId, item.coverUrl, item.type, 8, 0)
        holder.setText(R.id.tv_name, item.title)
        RecentPlayHelper.setHeatHolder(holder, item.heatValue)
        RecentPlayHelper.setStatusBadge(holder, item.isUnique, item.billingMode)
        val serializationStatus = item.serializationStatus
        // Only the exact status "completed" uses the total-episodes format. Any other value, null
        // included, uses the updating format, and both formats receive episodeCount.
        val numberFormat = "completed" == serializationStatus
        val formatString: String = if (numberFormat) {
            val originalTitle =  context.getString(R.string.number_of_episodes)
            String.format(originalTitle, item.episodeCount)
        } else {
            val originalTitle =  context.getString(R.string.series_update_status_updating)
            String.format(originalTitle, item.episodeCount)
        }
        holder.setText(R.id.tv_number, formatString)
    }
}
