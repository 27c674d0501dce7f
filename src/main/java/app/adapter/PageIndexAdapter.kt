/*
 * Binds page-range labels such as "1-30" and bolds and colours the row at selectedPosition, which
 * starts at 0. Styling happens only in convert, so after selectedPosition changes, the old and new
 * rows must be rebound.
 */
package app.adapter

import app.adapter.base.PagedAdapter
import android.graphics.Typeface
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.ui.popup.PageRange

class PageIndexAdapter(
    layoutResId: Int,
    data: MutableList<Any>?
) : PagedAdapter<Any>(layoutResId, data) {

    var selectedPosition = 0

    override fun convert(holder: BaseViewHolder, data: Any) {
        val range = data as PageRange
        val textView = holder.getView<TextView>(2131297706)
        val label = "${range.start}-${range.end}"
        textView.text = label
        // The comparison uses the list position, not the range values.
        val selected = holder.bindingAdapterPosition == selectedPosition
        val colorRes = if (selected) 2131035662 else 2131035663
        textView.setTextColor(ContextCompat.getColor(context, colorRes))
        textView.typeface = if (selected) {
            Typeface.DEFAULT_BOLD
        } else {
            Typeface.DEFAULT
        }
    }
}
