/*
 * Binds string tags and gives every tag except the first a start margin, so tags are spaced
 * without a leading gap. The no-argument constructor uses a fixed layout and no initial data.
 */
package app.adapter

import app.adapter.base.PagedAdapter
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class TagAdapter2 : PagedAdapter<Any> {
    constructor() : super(2131493090, null)

    constructor(layoutResId: Int, data: MutableList<Any>?) : super(layoutResId, data)

    override fun convert(holder: BaseViewHolder, data: Any) {
        val item = data as String
        holder.setText(2131297794, item)

        val itemView = holder.itemView
        val layoutParams = itemView.layoutParams as RecyclerView.LayoutParams
        // The first tag is set back to 0 because a recycled view may still carry a margin. The
        // cast requires the item view to sit in a RecyclerView.
        layoutParams.setMarginStart(
            if (holder.bindingAdapterPosition > 0) context.resources.getDimensionPixelSize(2131099966) else 0
        )
        // Reassigning the params makes the view apply the changed margin.
        itemView.layoutParams = layoutParams
    }
}
