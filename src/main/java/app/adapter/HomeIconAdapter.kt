/*
 * Binds home navigation icons and sizes each item's width from containerWidth, so up to five icons
 * share the row evenly and longer lists show half an icon at the edge. It then sets the name and
 * loads the icon with Glide.
 */
package app.adapter

import android.widget.ImageView
import app.adapter.base.PagedAdapter
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.HomeIconBean
import kotlin.ranges.coerceAtLeast

/**
 * 首页顶部导航 icon 列表适配器
 */
class HomeIconAdapter : PagedAdapter<Any>(R.layout.item_home_icon, null) {

    override fun convert(helper: BaseViewHolder, item: Any) {
        val bean = item as HomeIconBean
        // 容器宽度已知且列表非空时，按列数均分宽度设置每项 LayoutParams.width；否则保持原宽度
        val w = containerWidth
        data.takeIf { w > 0 && it.isNotEmpty() }?.let { list ->
            val count = list.size
            // E.g. with a width of 1080, 4 icons get 270 px each, while 8 icons use 5.5 columns:
            // 1080 / 5.5 = 196.36, truncated to 196.
            val columns = if (count <= SPAN_COUNT) count.toFloat() else SPAN_COUNT + 0.5f
            helper.itemView.layoutParams = helper.itemView.layoutParams.apply {
                // The lower bound of 1 keeps a very small container from producing a zero width.
                width = (w / columns).toInt().coerceAtLeast(1)
            }
        }
        helper.setText(R.id.txt_icon_name, bean.name)
        Glide.with(helper.itemView)
            .load(bean.iconUrl)
            .fitCenter()
            .error(android.R.color.transparent)
            .into(helper.getView<ImageView>(R.id.iv_icon_home))
    }

    /** 容器宽度（像素），由外部设置，用于计算每项宽度 */
    var containerWidth: Int = 0

    companion object {
        /** 超过此数量时按 SPAN_COUNT + 0.5 列计算每项宽度 */
        private const val SPAN_COUNT = 5
    }
}
