/*
 * Binds comment rows: nickname, text, like count and like icon, relative time, a reply-count label
 * looked up by target id, and the avatar. A partial rebind that carries any payload refreshes only
 * the like count and icon and leaves the rest of the row as it was. replyCountByTarget must be
 * assigned before the first row binds.
 */
package app.adapter

import app.adapter.base.PagedAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.network.bean.CommentListBean
import com.talvatro.tianju.network.bean.displayAvatar
import com.talvatro.tianju.network.bean.displayContent
import com.talvatro.tianju.network.bean.displayCreateTime
import com.talvatro.tianju.network.bean.displayNickname
import com.talvatro.tianju.network.bean.displayTargetId
import app.util4.AppUtils
import app.util4.ImageLoader

class CommentAdapter2(layoutResId: Int, data: MutableList<Any>?) : PagedAdapter<Any>(layoutResId, data) {

    /**
     * Keyed by the same value displayTargetId returns. Reading this lateinit before it is assigned
     * throws.
     */
    lateinit var replyCountByTarget: Map<String, Int>

    override fun convert(holder: BaseViewHolder, data: Any) {
        val item = data as CommentListBean
        val context = holder.itemView.context
        holder.setText(2131297679, item.displayNickname())
        holder.setText(2131297562, item.displayContent())
        holder.setText(2131297651, item.likeCount.toString())
        // An isLike of 1 picks the first icon; 0 or any other value picks the second.
        holder.setImageResource(2131296785, if (item.isLike == 1) 2131689601 else 2131689600)
        holder.setText(2131297798, AppUtils.formatRelativeTime(context, item.displayCreateTime()))
        // A target missing from the map counts as 0, and zero gives an empty label rather than a
        // number.
        val replyCount = replyCountByTarget[item.displayTargetId()] ?: 0
        holder.setText(2131297610, if (replyCount > 0) context.getString(2131887213, replyCount) else "")
        ImageLoader.loadDefaultCover(context, holder.getView(2131296733), item.displayAvatar())
    }

    override fun convert(holder: BaseViewHolder, data: Any, payloads: List<Any>) {
        val item = data as CommentListBean
        // Any payload at all takes this short path, whatever it contains.
        if (payloads.isNotEmpty()) {
            holder.setText(2131297651, item.likeCount.toString())
            holder.setImageResource(2131296785, if (item.isLike == 1) 2131689601 else 2131689600)
            return
        }
        // Empty payloads mean a full bind, which is handed to the base class.
        super.convert(holder, item, payloads)
    }
}
