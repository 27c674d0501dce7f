/*
 * Binds speed options, reading selection from each SpeedListBean's isSelected: a selected item's
 * title turns black and its check icon is shown.
 */
package app.adapter

import androidx.core.content.ContextCompat
import app.adapter.base.PagedAdapter
import app.event.model.SpeedListBean
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R

class SelectableTextAdapter2(layoutResId: Int, data: MutableList<Any?>?) :
    PagedAdapter<Any>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: Any) {
        val bean = item as SpeedListBean
        helper.setText(R.id.txt_title, bean.title)
        helper.setTextColor(
            R.id.txt_title,
            ContextCompat.getColor(
                context,
                if (bean.isSelected) R.color.black else R.color.colorTextActionSheet
            )
        )
        // Selection lives in the bean, so changing it means updating the item and rebinding that
        // row.
        helper.setVisible(R.id.iv_selected, bean.isSelected)
    }
}
