/*
 * Draws a report option with its label, choosing the background and text colour from the bean's
 * selected flag. Changing a choice therefore means updating the bean and rebinding the row.
 */
package app.adapter

import com.talvatro.tianju.R
import androidx.core.content.ContextCompat
import app.adapter.base.PagedAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.network.bean.CommentReportChoice

class ReportChoiceAdapter(layoutId: Int, data: MutableList<Any?>?) :
    PagedAdapter<Any>(layoutId, data) {

    override fun convert(holder: BaseViewHolder, item: Any) {
        val reportChoice: CommentReportChoice = item as CommentReportChoice
        holder.setText(R.id.tvOption, reportChoice.label)
        // A selected option gets round_btn1 with red12 text. An unselected one gets
        // bg_comment_action_circle with red13 text.
        holder.setBackgroundResource(R.id.tvOption, if (reportChoice.selected) R.drawable.round_btn1 else R.drawable.bg_comment_action_circle)
        holder.setTextColor(R.id.tvOption, ContextCompat.getColor(context, if (reportChoice.selected) R.color.text_color_red12 else R.color.text_color_red13))
    }
}
