/*
 * Binds a paged list of comment rows, each a CommentListBean, into comment_item views showing
 * author, avatar, content, like state, pinned tag, level badge and a preview of the first reply.
 * When the adapter is built with showReplyAction, each row also gets a coloured reply button. The
 * caller sets replyCounts before binding so the time line can carry each comment's reply count.
 * Like changes come in as payload refreshes that run only updateLikes and leave the rest of the
 * row untouched. Every list passed to setList, and every pin change, goes through listSorter
 * before reaching the base adapter.
 */
package app.adapter

import com.talvatro.tianju.R
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import app.adapter.base.PagedAdapter
import app.loadmore.adapter.PayloadConverter
import app.media.TaggedHolder
import app.util4.AppUtils
import app.util4.ImageLoader
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.network.bean.CommentListBean
import com.talvatro.tianju.network.bean.displayAvatar
import com.talvatro.tianju.network.bean.displayContent
import com.talvatro.tianju.network.bean.displayCreateTime
import com.talvatro.tianju.network.bean.displayNickname
import com.talvatro.tianju.network.bean.displayTargetId

/**
 * 评论列表适配器
 *
 * @param showReplyAction 是否展示“回复用户评论”入口
 */
class CommentAdapter(private val showReplyAction: Boolean) :
    PagedAdapter<Any>(R.layout.comment_item, null),
    PayloadConverter {

    /**
     * 评论回复数量 Map（targetId -> replyCount）
     */
    var replyCounts: Map<String, Int> = emptyMap()

    init {
        // 子控件点击
        addChildClickViewIds(R.id.reply_view_all, R.id.like_layout)
        // 回复用户评论入口（仅在 showReplyAction=true 时）
        if (showReplyAction) {
            // reply_action is made clickable only here, and convert hides the same view when the
            // flag is false, so both checks of showReplyAction must stay in step.
            addChildClickViewIds(R.id.reply_action)
        }
    }

    /**
     * setList sorts through this with true as the second argument and pinComment with false, so
     * row order is decided here.
     */
    private val listSorter = TaggedHolder(27)

    /**
     * 🔥 局部刷新点赞（只改 UI）
     */
    private fun updateLikes(holder: BaseViewHolder, model: CommentListBean) {

        // Both the full bind and the payload path use this, so the like count and icon are the
        // only things a payload refresh changes.
        val likeTxt = holder.getView<TextView>(R.id.like_num)
        val likeIcon = holder.getView<ImageView>(R.id.praise_icon)

        val likeCount = model.likeCount.toString()
        likeTxt.text = likeCount

        // Only an isLike of exactly 1 shows the liked icon; 0 or any other value shows the unliked
        // one.
        likeIcon.setImageResource(
            if (model.isLike == 1)
                R.drawable.ic_liked_chatroom
            else
                R.drawable.ic_like_chatroom
        )
    }

    override fun convert(holder: BaseViewHolder, item: Any) {
        // Every item in the list must be a CommentListBean, or this cast throws
        // ClassCastException.
        val model = item as CommentListBean
        val ctx = holder.itemView.context

        // 置顶标签
        holder.setGone(R.id.pinned_tag, model.isPinned != 1)

        // 评论 UI（第一次完整绑定）
        holder.setText(R.id.user_name, model.displayNickname())
        holder.setText(R.id.content, model.displayContent())
        updateLikes(holder, model)

        // 回复数量
        val replyCount = replyCounts[model.displayTargetId()] ?: 0
        val relativeTime = AppUtils.formatRelativeTime(ctx, model.displayCreateTime())
        // The count is added only when it is positive. With replyCount 3, the format string
        // receives 3 and the relative time; with 0 or no map entry, the row shows just the
        // relative time.
        holder.setText(
            R.id.create_time,
            if (replyCount > 0)
                ctx.getString(R.string.comment_reply_count_format, replyCount, relativeTime)
            else relativeTime
        )

        ImageLoader.loadDefaultCover(
            ctx,
            holder.getView(R.id.comment_author_head),
            model.displayAvatar()
        )
       // 评论等级标签
        val levelText = holder.getView<TextView>(R.id.level_badge)

        // Levels are checked from the highest down: 2 or more gets the level-2 badge, exactly 1
        // gets the level-1 badge, and 0 or less hides it. The explicit hide stops a recycled row
        // from keeping the previous row's badge.
        when {
            model.level >= 2 -> {
                levelText.isVisible = true
                levelText.setText(R.string.comment_level_2)
                levelText.setBackgroundResource(R.drawable.bg_level_tag_3)
                levelText.setTextColor(context.getColor(R.color.color_00fcf5))
            }
            model.level >= 1 -> {
                levelText.isVisible = true
                levelText.setText(R.string.comment_level_1)
                levelText.setBackgroundResource(R.drawable.bg_level_tag_2)
                levelText.setTextColor(context.getColor(R.color.color_a7defc))
            }
            else -> {
                levelText.isVisible = false
            }
        }

        // 第一条回复预览
        val firstReply = model.replies?.firstOrNull()
        val replyContainer = holder.getView<View>(R.id.reply_container)
        // Only the first element of replies is previewed. A null or empty list hides the whole
        // container, so a recycled row never shows another comment's reply.
        if (firstReply != null) {
            replyContainer.visibility = View.VISIBLE
            val ctx2 = holder.itemView.context
            // 创作者回复前缀（用 SpannableString 精细处理颜色，不影响评论主内容）
            val isCreator = firstReply.hasCreatorReply()
            val prefix = if (isCreator) ctx2.getString(R.string.comment_list_creator_prefix) else ""
            val replyContent = firstReply.displayContent().trim()
            val fullText = prefix + replyContent
            val spannable = SpannableString(fullText)
            // The creator prefix is gold over [0, prefix.length) and the trimmed reply gets the
            // original colour over the rest. Without a creator reply the prefix is empty, the gold
            // span is skipped and the second span covers the text from index 0.
            if (prefix.isNotEmpty()) {
                val goldColor = ContextCompat.getColor(ctx2, R.color.color_fccc00)
                spannable.setSpan(
                    ForegroundColorSpan(goldColor),
                    0, prefix.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            spannable.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(ctx2, R.color.color_original)),
                prefix.length, fullText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            holder.setText(R.id.reply_cover, spannable)
            // 回复时间单独显示在 reply_time 控件
            holder.setText(
                R.id.reply_time,
                AppUtils.formatRelativeTime(ctx2, firstReply.displayCreateTime())
            )
        } else {
            replyContainer.visibility = View.GONE
        }

        // 「回复用户评论」入口
        val replyActionView = holder.getView<TextView>(R.id.reply_action)
        if (showReplyAction) {
            replyActionView.isVisible = true
            // The label is the bracket string plus a suffix chosen by hasCreatorReply(). Once the
            // creator has replied, the suffix is the change-reply text in grey; otherwise it is
            // the reply-to-audience text in gold. The bracket part is always white.
            val hasCreatorReply = model.hasCreatorReply()
            val btnCtx = holder.itemView.context
            val replyButton = holder.getView<TextView>(R.id.reply_action)
            val btnPrefix = btnCtx.getString(R.string.comment_list_my_bracket)
            val btnSuffix = btnCtx.getString(
                if (hasCreatorReply) R.string.comment_list_change_reply
                else R.string.comment_list_reply_audience
            )
            val btnFullText = btnPrefix + btnSuffix
            val btnSpannable = SpannableString(btnFullText)
            val whiteColor = ContextCompat.getColor(btnCtx, R.color.color_ffffff)
            val dimColor = ContextCompat.getColor(
                btnCtx,
                if (hasCreatorReply) R.color.color_72717e else R.color.color_fccc00
            )
            btnSpannable.setSpan(
                android.text.style.ForegroundColorSpan(whiteColor), 0, btnPrefix.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            btnSpannable.setSpan(
                android.text.style.ForegroundColorSpan(dimColor), btnPrefix.length, btnFullText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            replyButton.text = btnSpannable
        } else {
            replyActionView.isVisible = false
        }
    }

    /**
     * 🔥 payload 更新（局部刷新点赞）
     */
    override fun convertPayloads(
        holder: BaseViewHolder,
        item: Any,
        payloads: MutableList<out Any>
    ) {
        val model = item as CommentListBean

        // Any non-empty payload list is treated as a like update, whatever the payload objects
        // are. An empty list falls back to the base class.
        if (payloads.isNotEmpty()) {
            updateLikes(holder, model)
        } else {
            super.convertPayloads(holder, model, payloads)
        }
    }

    override fun setList(list: Collection<Any>?) {
        // A null list becomes empty and is sorted before the base class sees it, so this path
        // never hands over an unsorted list.
        val safeList = list ?: emptyList()
        val sorted = listSorter.sortByCommentOrder(safeList, true)
        super.setList(sorted)
    }

    /**
     * 置顶/取消置顶某条评论
     * 1. 更新传入评论及数据源中同 commentId 评论的 isPinned 字段
     * 2. 用 setList 重新触发 RecyclerView 刷新，置顶/非置顶都会重新排序
     */
    fun pinComment(comment: CommentListBean, isPinned: Boolean) {
        val sorter = listSorter
        
        // Both the passed comment and the row in data with the same commentId are updated, because
        // they need not be the same instance. If no row matches, only the passed object changes.
        comment.isPinned = if (isPinned) 1 else 0
        val target = data.firstOrNull { item ->
            (item as CommentListBean).commentId == comment.commentId
        } as CommentListBean?
        target?.isPinned = if (isPinned) 1 else 0
        // This calls the base setList directly, bypassing this class's override, and re-sorts the
        // current data with false instead of true, which moves the pinned or unpinned comment.
        super.setList(sorter.sortByCommentOrder(data, false))
    }
}
