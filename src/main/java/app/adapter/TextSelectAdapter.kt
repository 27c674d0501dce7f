/*
 * Binds limit options, reading selection from each LimitBean's isChoose: the chosen item's title
 * turns black and its check icon is shown.
 */
package app.adapter

import androidx.core.content.ContextCompat
import app.adapter.base.PagedAdapter
import app.event.model.LimitBean
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R

/**
 * 通用文本选择适配器，支持选中状态
 */
class TextSelectAdapter(layoutResId: Int, data: MutableList<Any?>?) : PagedAdapter<Any>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: Any) {
        val bean = item as LimitBean
        holder.setText(R.id.txt_title, bean.title)
        holder.setTextColor(
            R.id.txt_title,
            ContextCompat.getColor(
                context,
                if (bean.isChoose) R.color.black else R.color.colorTextActionSheet
            )
        )
        // Selection is stored on the bean, not in the adapter, so changing it means updating the
        // item and rebinding that row.
        holder.setVisible(R.id.iv_selected, bean.isChoose)
    }
}
