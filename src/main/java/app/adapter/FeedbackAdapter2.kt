/*
 * Binds the user's feedback rows: an id heading, a content preview, the category, the creation
 * time, a status badge, a reply count and an unread dot. Each field is set or hidden on every
 * bind, so a recycled row never keeps another item's state.
 */
package app.adapter

import app.adapter.base.PagedAdapter
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.network.bean.FeedbackMyBean
import app.util4.AppUtils

class FeedbackAdapter2(layoutResId: Int, data: MutableList<Any>?) : PagedAdapter<Any>(layoutResId, data),
    app.loadmore.adapter.ExpandableModule {
    lateinit var countByType: Map<Int, Int>

    override fun convert(holder: BaseViewHolder, data: Any) {
        val item = data as FeedbackMyBean
        val context = holder.itemView.context
        val preview = holder.getView<TextView>(2131297562)
        val status = holder.getView<TextView>(2131297775)
        val replyCount = holder.getView<TextView>(2131297717)
        val unread = holder.getView<View>(2131297903)
        holder.setText(2131297681, context.getString(2131886532, item.feedbackId))
        preview.text = context.getString(
            2131886531,
            item.content.ifBlank { context.getString(2131886530) }
        )
        holder.setText(2131297549, context.getString(2131886529, item.categoryName))
        val createTime = item.createTime
        holder.setText(
            2131297798,
            if (createTime.isBlank()) {
                context.getString(2131886533)
            } else {
                AppUtils.formatIsoTime(context, createTime).take("yyyy-MM-dd HH:mm".length)
            }
        )
        // Statuses 1 to 4 each map to a text, background and text-colour resource. Any other
        // status hides the badge.
        val statusStyle = when (item.status) {
            4 -> FeedbackStatusStyle(2131886545, 2131165432, 2131034609)
            1 -> FeedbackStatusStyle(2131886546, 2131165434, 2131034613)
            2 -> FeedbackStatusStyle(2131886547, 2131165435, 2131034615)
            3 -> FeedbackStatusStyle(2131886548, 2131165433, 2131034611)
            else -> null
        }
        if (statusStyle == null) {
            status.isVisible = false
        } else {
            status.isVisible = true
            status.setText(statusStyle.textRes)
            status.setBackgroundResource(statusStyle.backgroundRes)
            status.setTextColor(ContextCompat.getColor(status.context, statusStyle.colorRes))
        }
        // A reply count of 0 or less hides the count view instead of showing 0.
        if (item.replyCount > 0) {
            replyCount.isVisible = true
            replyCount.text = item.replyCount.toString()
        } else {
            replyCount.isVisible = false
        }
        // The dot is shown only for a positive unread count.
        unread.isVisible = item.unreadCount > 0
    }
}
