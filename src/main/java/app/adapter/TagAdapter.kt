/*
 * Binds tag names in a row and sets each tile's right padding by its position.
 */
package app.adapter

import com.talvatro.tianju.R
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.network.bean.Tag
import app.adapter.base.PagedAdapter

class TagAdapter(@LayoutRes layoutResId: Int, data: MutableList<Tag>?) : PagedAdapter<Tag>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: Tag) {
        holder.setText(R.id.tv_name, item.name.orEmpty())
        val constraintLayout = holder.getView<ConstraintLayout>(R.id.cl_root)
        val bindingPosition = holder.absoluteAdapterPosition
        // Every tile but the last gets 4dp of right padding, and the last gets none. Position 0 is
        // checked first, so a lone tile keeps its 4dp; in a two-tile list the second tile is the
        // last and gets 0.
        if (bindingPosition == 0) {
            constraintLayout.setPadding(
                0,
                0,
                4.dp2px(context),
                0
            )
        } else if (bindingPosition == data.size - 1) {
            constraintLayout.setPadding(
                0,
                0,
                0,
                0
            )
        } else {
            constraintLayout.setPadding(
                0,
                0,
                4.dp2px(context),
                0
            )
        }
    }
}
