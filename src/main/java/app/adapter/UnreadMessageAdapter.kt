/*
 * Binds per-type message summary rows showing a title, the last message preview, a relative time,
 * an unread count and an icon. The count badge is hidden when nothing is unread.
 */
package app.adapter

import android.widget.ImageView
import app.adapter.base.PagedAdapter
import app.util4.AppUtils
import app.util4.ImageLoader
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.MessageTypeUnreadCountBean

class UnreadMessageAdapter(
    layoutResId: Int,
    data: MutableList<Any>?
) : PagedAdapter<Any>(layoutResId, data) {
    override fun convert(
        holder: BaseViewHolder,
        item: Any
    ) {
        val bean = item as MessageTypeUnreadCountBean
        holder.setText(R.id.tv_pic_list_title, bean.title.orEmpty())
        holder.setText(R.id.tv_pic_list_msg, bean.lastUserMessageTitle.orEmpty())
        // The count text is always set, even for zero. The number and its container are then both
        // hidden for counts of 0 or less.
        holder.setText(R.id.tv_pic_list_number, bean.unReadCount.toString())
        holder.setText(
            R.id.tv_time,
            AppUtils.formatRelativeTime(context, bean.lastUserMessageTime)
        )
        holder.setGone(R.id.tv_pic_list_number, bean.unReadCount <= 0)
        holder.setGone(R.id.rl_message_number, bean.unReadCount <= 0)

        val ivIcon = holder.getView<ImageView>(R.id.iv_pic_list_icon)

        // The icon is loaded with a placeholder id of 0, through the adapter's own context rather
        // than the holder's.
        ImageLoader.loadCoverWithPlaceholder(
            context,
            ivIcon,
            bean.iconUrl,
            0
        )
    }
}
