/*
 * Binds each series to a cell showing its cover, its title and the free/exclusive badge. The
 * layout id and the starting list are passed in, so any layout with these view ids can reuse this
 * binding.
 */
package app.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesListBean
import app.adapter.base.PagedAdapter
import app.loadmore.adapter.PayloadConverter
import app.util4.ImageLoader
import app.comment.RecentPlayHelper

class SeriesItemAdapter (contentType:Int,news:MutableList<Any>?): PagedAdapter<Any>(contentType,news),
    PayloadConverter {

    override fun convert(holder: BaseViewHolder, item: Any) {
        val s = item as SeriesListBean
        ImageLoader.loadVideoCover(context, holder.getView(R.id.iv_cover), s.seriesId, s.coverUrl, s.type, 8, 0)
        holder.setText(R.id.tv_item_title, s.title)
        // 免费/独播角标
        RecentPlayHelper.setStatusBadge(holder, s.isUnique, s.billingMode)
    }
}
