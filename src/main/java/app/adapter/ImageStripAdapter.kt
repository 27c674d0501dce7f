/*
 * Shows attachment thumbnails as square items. imageSize is given in dp, converted to pixels and
 * used as both width and height of each item before the image at that URL is loaded with a
 * placeholder.
 */
package app.adapter

import com.talvatro.tianju.R
import app.adapter.base.PagedAdapter
import app.util1.KeyboardUtils
import app.util4.ImageLoader
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ImageStripAdapter(private val imageSize: Int) :
    PagedAdapter<String>(R.layout.feedback_attach_item, null) {
    override fun convert(holder: BaseViewHolder, item: String) {
        val sizePx = KeyboardUtils.dpToPx(imageSize.toFloat())
        val params = holder.itemView.layoutParams.apply {
            width = sizePx
            height = sizePx
        }
        holder.itemView.layoutParams = params
        ImageLoader.loadCoverWithPlaceholder(
            holder.itemView.context,
            holder.getView(R.id.attach_image),
            item,
            8
        )
    }
}
