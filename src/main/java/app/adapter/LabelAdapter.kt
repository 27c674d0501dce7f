/*
 * Binds one string label per row and shows or removes the action view according to showAction,
 * which is read at each bind.
 */
package app.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import app.adapter.base.PagedAdapter

/** 文本标签列表：可显示右侧动作入口。 */
class LabelAdapter(
    layout: Int,
    data: MutableList<String>
) : PagedAdapter<String>(layout, data) {

    var showAction = false

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_label, item)
        if (showAction) {
            holder.setVisible(R.id.tv_action, true)
        } else {
            holder.setGone(R.id.tv_action, true)
        }
    }
}
