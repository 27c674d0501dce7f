/*
 * Renders the two item kinds of OrderActionAdapter's grid: kind 1 shows a picked picture with a
 * close button, and kind 0 shows the add tile. The adapter registers one delegate per kind and
 * sends AddImagePlaceholder items to view type 2, which the kind-0 delegate claims. Every other
 * item goes to type 1.
 */
package app.adapter

import android.view.View
import android.widget.ImageView
import app.adapter.base.MultiClickListener
import app.adapter.provider.BaseMultiItemDelegate
import app.anim.ClickListener
import app.event.model.FeedbackImageItem
import app.util4.ImageLoader
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R

class ActionItemDelegate(
    private val owner: OrderActionAdapter,
    private val kind: Int,
) : BaseMultiItemDelegate<Any>() {
    override val itemViewType: Int

    override val layoutId: Int

    init {
        if (kind == 1) {
            itemViewType = 1
            this.layoutId = R.layout.comment_bo_
        } else {
            itemViewType = 2
            this.layoutId = R.layout.layout_tex
        }
    }

    override fun convert(
        holder: BaseViewHolder,
        item: Any,
    ) {
        val action = owner
        when (kind) {
            0 -> holder.itemView.setOnClickListener(ClickListener(action, 18))
            else -> {
                // The cast holds only because the adapter routes non-placeholder items to view
                // type 1. The close button's listener gets code 10, the owner and this exact
                // image.
                val image = item as FeedbackImageItem
                ImageLoader.loadCoverWithPlaceholder(
                    context = context,
                    imageView = holder.getView<ImageView>(R.id.cover),
                    imageUrl = image.localPath,
                    cornerRadiusDp = 8,
                )
                holder.getView<View>(R.id.close).setOnClickListener(MultiClickListener(10, action, image))
            }
        }
    }
}
