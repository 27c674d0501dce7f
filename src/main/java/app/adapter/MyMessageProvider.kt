/*
 * Binds message rows by parsing the item's target extra into an audit status and series id, which
 * then choose the icon, body color and action label. The content is split into non-empty lines so
 * a multi-line message shows its first line as a headline and the rest as body. Every view
 * property is set in both branches so recycled holders keep no earlier state.
 */
package app.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.MyMessageBean
import app.adapter.base.PagedAdapter
import app.loadmore.adapter.PayloadConverter
import app.util4.AppUtils
import binding.DBUtil

class MyMessageProvider(
    layoutResId: Int,
    data: MutableList<MyMessageBean>?
) : PagedAdapter<MyMessageBean>(layoutResId, data), PayloadConverter {
    override fun convert(holder: BaseViewHolder, item: MyMessageBean) {
        val extra = DBUtil.parseCreatorExtra(item.targetExtra)

        holder.setText(R.id.tv_title, item.title)

        val iconView = holder.getView<ImageView>(R.id.iv_icon)
        val titleText = (item.title + " " + item.targetType).lowercase()
        // Earnings notices are matched by Chinese or English keywords in the lowercased title plus
        // target type.
        val isEarningNotice = titleText.contains("分账") ||
            titleText.contains("收益") ||
            titleText.contains("revenue")

        // Audit status is checked first, so status 2 shows the rejected icon even for an earnings
        // notice; unmatched messages fall back to the approved icon.
        iconView.setImageResource(
            when {
                extra.auditStatus == 1 -> R.mipmap.ic_drama_approved
                extra.auditStatus == 2 -> R.mipmap.ic_drama_rejected
                isEarningNotice -> R.mipmap.ic_my_wallet
                else -> R.mipmap.ic_drama_approved
            }
        )

        val messageLines = item.content
            .lines()
            .filter { it.isNotEmpty() }
        // Example: content "A", an empty line, "B", "C" gives lines [A, B, C], so A is the
        // headline and "B\nC" the body; a single line gives no headline.
        val hasHeadline = messageLines.size > 1
        val messageText = holder.getView<TextView>(R.id.tv_message)
        val messageContent = holder.getView<TextView>(R.id.tv_message_content)

        messageText.apply {
            isVisible = hasHeadline
            if (hasHeadline) {
                text = messageLines.first()
            }
        }
        // When content is empty or only line breaks, no lines survive the filter and the raw
        // content is shown as is.
        messageContent.text = when {
            hasHeadline -> messageLines.drop(1).joinToString("\n")
            messageLines.isNotEmpty() -> messageLines.first()
            else -> item.content
        }

        val contentColor = if (extra.auditStatus == 2) {
            R.color.color_theme_65
        } else {
            R.color.color_333333_60
        }
        messageContent.setTextColor(ContextCompat.getColor(context, contentColor))

        holder.setText(R.id.tv_time, AppUtils.formatShortTime(item.createTime))
        // The detail label shows only with a non-blank series id and a status other than 2;
        // otherwise the text is cleared.
        if (extra.seriesId.orEmpty().isNotBlank() && extra.auditStatus != 2) {
            holder.setText(R.id.tv_decide, context.getString(R.string.detail))
        } else {
            holder.setText(R.id.tv_decide, "")
        }
    }

}
