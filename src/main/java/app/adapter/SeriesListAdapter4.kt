/*
 * Binds series rows in a paged list that starts with no data. Each row gets its cover with 8dp
 * corners, its title, a status badge from the uniqueness and billing fields, an episode-count tag
 * and a heat value; the last three are filled in by RecentPlayHelper.
 */
package app.adapter

import com.talvatro.tianju.R
import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.network.bean.SeriesListBean
import app.adapter.base.PagedAdapter
import app.loadmore.adapter.ExpandableModule
import app.util4.ImageLoader
import app.comment.RecentPlayHelper

class SeriesListAdapter4(
    layoutResId: Int
) : PagedAdapter<SeriesListBean>(layoutResId, null), ExpandableModule {
    override fun convert(holder: BaseViewHolder, item: SeriesListBean) {
        val coverView = holder.getView<ImageView>(R.id.ivSeriesImage)
        ImageLoader.loadCover(
            coverView.context,
            coverView,
            item.coverUrl,
            8
        )
        holder.setText(R.id.tvSeriesName,item.title)
        RecentPlayHelper.setStatusBadge(holder, item.isUnique, item.billingMode)
        // Only the status "completed" uses the complete format string. Any other value uses the
        // update format, and both formats take episodeCount as their argument.
        val isCompleted = item.serializationStatus == "completed"
        val statusText = if (isCompleted) {
            String.format(context.getString(R.string.item_series_episode_complete), item.episodeCount)
        } else {
            String.format(context.getString(R.string.item_series_episode_update), item.episodeCount)
        }
        holder.setText(R.id.tvStateTags, statusText)
        RecentPlayHelper.setHeatHolder(holder, item.heatValue)
    }
}
