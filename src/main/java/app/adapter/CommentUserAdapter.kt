/*
 * Binds either comment replies (mode 0, CommentListBean) or follower rows with a follow button
 * (mode 1, FollowerUserBean), depending on which constructor built the adapter. The two shared
 * fields, pendingIds and followStates, hold different types in each mode: in mode 0 they hold the
 * highlighter and the author id, and in mode 1 they hold the in-flight id set and the follow-state
 * map. Every method therefore casts them according to mode. In mode 1, callers update state
 * through setPending and setFollowState, which both redraw the matching rows through
 * notifyUserChanged.
 */
package app.adapter

import com.talvatro.tianju.R
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.adapter.base.PagedAdapter
import app.comment.CommentHighlighter
import app.format.CountFormatter
import app.loadmore.adapter.ExpandableModule
import app.util4.AppUtils
import app.util4.ImageLoader
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.network.bean.CommentListBean
import com.talvatro.tianju.network.bean.FollowerUserBean
import com.talvatro.tianju.network.bean.displayAvatar
import com.talvatro.tianju.network.bean.displayContent
import com.talvatro.tianju.network.bean.displayCreateTime
import com.talvatro.tianju.network.bean.displayNickname
import com.talvatro.tianju.network.bean.displayReplyToNickname
import com.talvatro.tianju.network.bean.displayUserId
import com.talvatro.tianju.network.bean.orEmptySafe
import java.io.Serializable
import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode
import java.util.HashMap
import java.util.HashSet

class CommentUserAdapter : PagedAdapter<Any>, ExpandableModule {

    /**
     * Fixed at construction. Every convert, recycle and payload path branches on it, and it
     * decides how the two shared fields are cast.
     */
    val mode: Int
    // 模式 0 时为评论高亮器，模式 1 时为关注操作中的用户 ID 集合
    var pendingIds: Any? = null
    // 模式 0 时为作者用户 ID，模式 1 时为用户关注状态表
    var followStates: Serializable? = null

    /**
     * Mode 1 starts with an empty follow map and an empty pending set, and registers btnStatus so
     * that taps on the follow button reach the child-click listener.
     */
    constructor() : super(R.layout.recycler_item_child_comment, null) {
        mode = 1
        followStates = HashMap<Long, Boolean>()
        pendingIds = HashSet<Long>()
        addChildClickViewIds(R.id.btnStatus)
    }

    /** Mode 0: the replies under a comment, lit by [highlighter]; [creatorUserId] marks the author. */
    constructor(highlighter: CommentHighlighter, creatorUserId: String) : super(R.layout.recycler_item_child_comment, null) {
        // The highlighter and author id go into the shared fields, where convert and
        // onViewRecycled later read them back through casts.
        mode = 0
        pendingIds = highlighter
        followStates = creatorUserId
    }

    /** Mode 0's highlighter. */
    var highlightState: Any?
        get() = pendingIds
        set(value) { pendingIds = value }

    /** Mode 0's author user id. */
    var creatorUserId: String
        get() = followStates as? String ?: ""
        set(value) { followStates = value }

    companion object {
        /**
         * Counts under a non-Chinese locale go to CountFormatter. Under Chinese, counts below
         * 10,000 are printed as they are, and larger counts are shown in units of ten thousand
         * with the "w" suffix.
         */
        @JvmStatic
        fun formatCount(context: Context, count: Int): String {
            if (context.resources.configuration.locales[0].language != "zh") {
                return CountFormatter.formatLocalized(context, count)
            }
            if (count < 10_000) {
                return count.toString()
            }
            // Dividing by 10,000 to one decimal place with RoundingMode.DOWN truncates, so 12,345
            // becomes 1.2 and prints "1.2w". Stripping the trailing zeros turns 20,000 into "2w"
            // rather than "2.0w".
            return "${
                BigDecimal.valueOf(count.toLong()).divide(BigDecimal.valueOf(10_000L), 1, RoundingMode.DOWN)
                    .let { if (it.signum() == 0) BigDecimal(BigInteger.ZERO, 0) else it.stripTrailingZeros() }
                    .toPlainString()
            }w"
        }
    }

    /**
     * Mode 0 renders a reply row and returns early. Any other mode renders a follower row.
     */
    override fun convert(holder: BaseViewHolder, item: Any) {
        when (mode) {
            0 -> {
                val bean: CommentListBean = item as CommentListBean
                // The highlighter may be null, and then highlighting is skipped. The view is
                // re-synced on each bind because recycled views can carry another comment's
                // highlight.
                val highlighter = pendingIds as CommentHighlighter?
                if (highlighter != null) {
                    // 按评论 ID 重新同步高亮状态
                    highlighter.highlight(holder.itemView, bean.commentId, null)

                }
                ImageLoader
                    .loadDefaultCover(context, holder.getView<ImageView>(R.id.ivAuth), bean.displayAvatar())
                holder.setText(R.id.tvNickname, bean.displayNickname())
                // Level-3 replies are wrapped in reply_comment_format together with the replied-to
                // nickname. Other levels show only their content.
                holder.setText(R.id.tvDesc2, if (bean.level == 3) context.getString(R.string.reply_comment_format, bean.displayReplyToNickname(), bean.displayContent()) else bean.displayContent())
                holder.setText(R.id.tvTime, AppUtils.formatRelativeTime(context, bean.displayCreateTime()))
                holder.setText(R.id.tvComment, bean.likeCount.toString())
                // tvUp is shown only when an author id is set and this comment's user id equals
                // it. A blank author id always hides it.
                if (!(followStates as String).isBlank() && bean.displayUserId() == (followStates as String)) {
                    holder.setVisible(R.id.tvUp, true)
                } else {
                    holder.setGone(R.id.tvUp, true)
                }
                // tvAuth is shown when the stored "useId" is non-blank and equals either the
                // commenter's id or the non-blank author id.
                val useId: String = AppUtils.getString2("useId").orEmptySafe()
                val commentUserId: String = bean.displayUserId()
                val creatorUserId: String = followStates as String
                if (!useId.isBlank() && (useId == commentUserId || !creatorUserId.isBlank() && useId == creatorUserId)) {
                    holder.setVisible(R.id.tvAuth, true)
                } else {
                    holder.setGone(R.id.tvAuth, true)
                }
                // isLike == 1 selects dianzan_grey. Any other value selects dianzan. The drawable
                // is placed above the like count.
                val drawable = ContextCompat.getDrawable(context, if (bean.isLike == 1) R.mipmap.dianzan_grey else R.mipmap.dianzan)
                holder.getView<TextView>(R.id.tvComment)
                    .setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
                return
            }
            else -> {
                val bean: FollowerUserBean = item as FollowerUserBean
                val context: Context = holder.itemView.context
                ImageLoader
                    .loadDefaultCover(context, holder.getView<ImageView>(R.id.ivAuth), bean.avatar)
                // A blank or missing nickname falls back to the username, and then to an empty
                // string.
                holder.setText(R.id.tvName, bean.nickname.orEmpty().ifBlank { bean.username.orEmpty() })
                holder.setText(R.id.tvSignature, bean.signature.orEmpty())
                // Negative fan counts are clamped to 0 before formatting, so -5 shows as "0".
                holder.setText(R.id.tvFans, formatCount(context, bean.fansCount.coerceAtLeast(0)))
                // The works count and its label appear only when workNum is non-null. A null value
                // hides both views and leaves empty text.
                val showWorks: Boolean = bean.workNum != null
                holder.getView<View>(R.id.tvWorks).visibility = if (showWorks) View.VISIBLE else View.GONE
                holder.getView<View>(R.id.tvWorksLabel).visibility = if (showWorks) View.VISIBLE else View.GONE
                holder.setText(R.id.tvWorks, bean.workNum?.toInt()?.coerceAtLeast(0)?.let { formatCount(context, it) }.orEmpty())
                // A user with no entry in the map counts as followed, so the button reads
                // "following" until setFollowState records false.
                val isFollow: Boolean = (followStates as HashMap<Long?, Boolean?>).get(bean.userId) ?: true
                val button: TextView = holder.getView<TextView>(R.id.btnStatus)
                button.setText(if (isFollow) R.string.following else R.string.follow)
                button.setBackgroundResource(if (isFollow) R.drawable.bg_top_button_gray else R.drawable.bg_top_button_red)
                button.setTextColor(ContextCompat.getColor(context, if (isFollow) R.color.text_color_gray5 else R.color.text_color_light))
                // The button stays disabled for non-positive user ids and while that id is in the
                // pending set, which blocks repeat taps during a request.
                button.isEnabled = bean.userId > 0L && !(pendingIds as HashSet<Long?>).contains(bean.userId)
            }
        }
    }

    /**
     * In mode 0, a recycled view has its highlight cleared before the base recycle runs, so a
     * reused row starts unlit.
     */
    override fun onViewRecycled(viewHolder: BaseViewHolder) {
        when (mode) {
            0 -> {
                val holder = viewHolder as BaseViewHolder
                val highlighter = pendingIds as CommentHighlighter?
                if (highlighter != null) {
                    // 回收时清掉高亮
                    highlighter.clearView(holder.itemView)
                }
                super.onViewRecycled(viewHolder)
                return
            }
            else -> super.onViewRecycled(viewHolder)
        }
    }

    override fun convert(
        holder: BaseViewHolder,
        item: Any,
        payloads: List<Any>
    ) {
        when (mode) {
            0 -> {
                val bean: CommentListBean = item as CommentListBean
                super.convert(holder, bean, payloads)
                // With a payload present, only the like count and its icon are redrawn, which
                // leaves the avatar, texts and badges as they are.
                if (payloads.isNotEmpty()) {
                    holder.setText(R.id.tvComment, bean.likeCount.toString())
                    val drawable = ContextCompat.getDrawable(context, if (bean.isLike == 1) R.mipmap.dianzan_grey else R.mipmap.dianzan)
                    holder.getView<TextView>(R.id.tvComment)
                        .setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
                    return
                }
                return
            }
            else -> {
                super.convert(holder, item, payloads)
                return
            }
        }
    }

    /**
     * Mode 1 only, since the pending set is cast to HashSet. Adding an id disables that user's
     * button and removing it enables the button again, and the matching rows are redrawn either
     * way.
     */
    fun setPending(id: Long, enabled: Boolean) {
        val pendingSet: HashSet<Long> = pendingIds as HashSet<Long>
        if (enabled) {
            pendingSet.add(id)
        } else {
            pendingSet.remove(id)
        }
        notifyUserChanged(id)
    }

    /**
     * Records the followed flag for the id, which overrides the followed-by-default rule in
     * convert, then redraws that user's rows.
     */
    fun setFollowState(id: Long, followed: Boolean) {
        (followStates as HashMap<Long?, Boolean?>).put(id, followed)
        notifyUserChanged(id)
    }

    /**
     * Scans all rows and notifies each one whose userId matches, so duplicate entries for the same
     * user all refresh. Each item is cast to FollowerUserBean, so this works in mode 1 only.
     */
    fun notifyUserChanged(id: Long) {
        for ((index: Int, item: Any?) in data.withIndex()) {
            if ((item as FollowerUserBean).userId == id) {
                notifyItemChanged(index)
            }
        }
    }

    /**
     * Creates a mode-0 adapter with a custom layout and data. Neither shared field is set here, so
     * both stay null.
     */
    constructor(layoutId: Int, data: MutableList<Any?>?) : super(layoutId, data) {
        mode = 0
    }
}
