/*
 * Binds a message row: the title, a body rendered from HTML with tappable links, and a short
 * creation time from AppUtils.
 */
package app.adapter

import android.text.method.LinkMovementMethod
import android.widget.TextView
import app.adapter.base.PagedAdapter
import app.loadmore.adapter.ExpandableModule
import androidx.core.text.HtmlCompat as HtmlParser
import app.util4.AppUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.MyMessageBean

class MessageAdapter(
    layoutResId: Int,
    data: MutableList<Any?>?,
) : PagedAdapter<Any>(layoutResId, data), ExpandableModule {

    override fun convert(holder: BaseViewHolder, item: Any) {
        val message = item as MyMessageBean

        holder.setText(R.id.txt_message_title, message.title)

        val contentView = holder.getView<TextView>(R.id.txt_message_message)
        // 正文按 HTML 渲染，解析失败时原样显示
        contentView.text = message.content.ifBlank { null }?.let {
            try {
                HtmlParser.fromHtml(it, 63)
            } catch (e: Exception) {
                it
            }
        } ?: ""
        // Without LinkMovementMethod, links in the rendered HTML would display but not respond to
        // taps.
        contentView.movementMethod = LinkMovementMethod.getInstance()

        // 创建时间
        holder.setText(R.id.txt_message_time, AppUtils.formatShortTime(message.createTime))
    }
}
