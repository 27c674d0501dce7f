/*
 * Binds series list items into a single-title row that shows only each series' title. Each item
 * must be a SeriesListBean, or the cast throws.
 */
package app.adapter

import app.adapter.base.PagedAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesListBean

class SeriesTitleAdapter : PagedAdapter<Any>(
    R.layout.item_text_title,
    null
) {

    override fun convert(
        holder: BaseViewHolder,
        item: Any
    ) {
        val seriesVo = item as SeriesListBean
        holder.setText(R.id.tv_pic_list_title, seriesVo.title)
    }
}
