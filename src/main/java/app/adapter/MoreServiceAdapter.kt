/*
 * Binds service-grid items, each showing a name (empty when null) and an icon that Glide loads
 * from its URL.
 */
package app.adapter

import android.widget.ImageView
import app.adapter.base.PagedAdapter
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.MoreServiceBean

class MoreServiceAdapter(
    layoutResId: Int,
    data: MutableList<Any>?
) : PagedAdapter<Any>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: Any) {
        val itemBean = item as MoreServiceBean
        // 图标标题
        holder.setText(R.id.tv_label, itemBean.name ?: "")

        // The transparent placeholder and the disabled animation keep a recycled cell blank while
        // the new icon loads.
        Glide.with(holder.itemView)
            .load(itemBean.iconUrl)
            .fitCenter()
            .dontAnimate()
            .placeholder(android.R.color.transparent)
            .into(holder.getView<ImageView>(R.id.iv_service_icon))
    }
}
