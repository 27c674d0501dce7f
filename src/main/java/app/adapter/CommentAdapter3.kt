/*
 * Shows a list of top-level comments, each with its own nested list of replies, and keeps reply
 * paging in replyStates and loading jobs in replyJobs, both keyed by parent comment id. Every path
 * that changes the top-level data (setList, addData, pinComment) sends the list through
 * commentProcessor.sortByCommentOrder before passing it to the base adapter. Only setList asks for
 * the collapsed form, and it drops all reply state first. Each row bind rebuilds its reply list
 * from the stored pager. Reply changes (addReplies, removeReply, collapseReplies) refresh only
 * that row with the reply payload, and one CommentHighlighter is shared with every reply adapter.
 */
package app.adapter

import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.base.PagedAdapter
import app.comment.CommentHighlighter
import app.comment.CommentPager
import kotlinx.coroutines.Job as Job2
import app.loadmore.adapter.ExpandableModule
import app.media.TaggedHolder
import app.playback.DispatchingObserver
import app.util4.AppUtils
import app.util4.ImageLoader
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.CommentListBean
import com.talvatro.tianju.network.bean.displayAvatar
import com.talvatro.tianju.network.bean.displayContent
import com.talvatro.tianju.network.bean.displayCreateTime
import com.talvatro.tianju.network.bean.displayNickname
import com.talvatro.tianju.network.bean.displayUserId

class CommentAdapter3(val activity: AppCompatActivity) :
    PagedAdapter<CommentListBean>(R.layout.item_comment2, null), ExpandableModule {

    var onLikeClick: ((CommentListBean, Int) -> Unit)? = null
    var onReplyClick: ((CommentListBean, Int) -> Unit)? = null
    var onMoreClick: ((CommentListBean, Int, Int) -> Unit)? = null
    var hasPendingUpdate: Boolean = false

    // ── Creator user id ───────────────────────────────────────────────────────
    @set:JvmName("setCreatorUserIdValue")
    var creatorUserId: String = ""


    // ── Comment Processor (Sorting & Pinning) ────────────────────────────────
    private val commentProcessor = TaggedHolder(27)

    // ── Highlight state and reply pagination state (keyed by parentCommentId) ─
    private val highlightState = CommentHighlighter()
    /**
     * One pager per parent comment id, created lazily in bindReplies from the item's reply count
     * and preview. It outlives view recycling, so expansion is kept across rebinds. setList,
     * removeComment and clearReplyState drop it, and addReplies replaces it.
     */
    val replyStates = mutableMapOf<String, CommentPager>()

    // ── Reply loading jobs (keyed by parentCommentId) ────────────────────────
    val replyJobs = mutableMapOf<String, Job2>()
    val expandCallback = DispatchingObserver(this, 2)

    init {
        // Registers these row views with the base adapter's child-click dispatch; clicks on other
        // views in the row are not routed there.
        addChildClickViewIds(R.id.cl_image, R.id.tv_like, R.id.tv_reply_all, R.id.tv_more)
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Highlight
    // ─────────────────────────────────────────────────────────────────────────

    fun highlightComment(commentId: String, parentId: String) {
        // Only one highlight exists at a time, since the previous one is cleared before the new id
        // and start time are stored. The row refreshed is the one whose commentId equals parentId;
        // if no row matches, the highlight is stored but nothing is redrawn.
        highlightState.clearAll()
        highlightState.highlightedCommentId = commentId
        highlightState.startTime = SystemClock.uptimeMillis()
        val idx = data.indexOfFirst { it.commentId == parentId }
        if (idx >= 0) notifyItemChanged(idx)
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Public Logic
    // ─────────────────────────────────────────────────────────────────────────

    fun pinComment(comment: CommentListBean, isPin: Boolean) {
        val currentList = data
        // Sets the flag on the object passed in, then again on the list entry with the same id.
        // This keeps the list right even when the caller holds a different instance of that
        // comment.
        val targetChanged = comment.also { it.isPinned = if (isPin) 1 else 0 }

        // Update pin status on the comment itself and on its entry in the list
        val rootId = targetChanged.commentId
        currentList.firstOrNull { it.commentId == rootId }?.isPinned = if (isPin) 1 else 0

        // Re-process list
        val sorted = commentProcessor.sortByCommentOrder(
            comments = currentList,
            isCollapsed = false
        )
        // Calls the base setList directly, skipping this class's override, so reply pagers and
        // loading jobs survive and the list is sorted uncollapsed.
        super.setList(sorted)
    }

    /**
     * Rebuilds the whole list instead of appending. distinctBy keeps the first copy of each
     * commentId, so an incoming item whose id is already present is dropped. The merged list is
     * re-sorted and passed to the base setList, which keeps reply state.
     */
    override fun addData(newData: Collection<CommentListBean>) {
        // Combine old and new, then unique, then process
        val combined = (data + newData).distinctBy { it.commentId }

        val sorted = commentProcessor.sortByCommentOrder(
            comments = combined,
            isCollapsed = false
        )
        super.setList(sorted)
    }

    override fun convert(helper: BaseViewHolder, item: CommentListBean) {
        // The position is passed as a lambda, so it is read from the holder when the highlighter
        // calls it rather than fixed at bind time.
        highlightState.highlight(helper.itemView, item.commentId) {
            helper.bindingAdapterPosition
        }

        // The pinned label shows only when isPinned is exactly 1; any other value hides it.
        helper.setGone(R.id.tv_top, item.isPinned != 1)

        // -------- 头像 --------
        val avatar = helper.getView<android.widget.ImageView>(R.id.iv_user)

        val url = item.displayAvatar()
        ImageLoader.loadDefaultCover(
            context,
            avatar,
            url
        )
        // -------- 昵称 / 内容 --------
        helper.setText(R.id.tv_nickname, item.displayNickname())
        helper.setText(R.id.tv_content, item.displayContent())

        // -------- 时间 --------
        val timeText = AppUtils.formatRelativeTime(context, item.displayCreateTime()
            )
        helper.setText(R.id.tv_time, timeText)

        // -------- 点赞 --------
        bindLikeState(helper, item)

        // -------- 创作者标记 --------
        helper.setGone(
            R.id.iv_creator,
            !(creatorUserId.isNotBlank() && item.displayUserId() == creatorUserId)
        )

        // With stored id u1, a comment by u2 and creatorUserId u1, the reply control shows; with
        // an empty stored id it is always hidden. This check and the creator badge above both
        // treat a blank creatorUserId as no creator.
        val useId = AppUtils.getString2("useId").orEmpty()

        val canReply =
            useId.isNotBlank() &&
                    (
                            useId == item.displayUserId() ||
                                    (creatorUserId.isNotBlank() && useId == creatorUserId)
                            )
        helper.setGone(R.id.tv_reply_all,!canReply)
        // -------- 回复列表 --------
        bindReplies(helper, item)
    }

    override fun convertPayloads(
        helper: BaseViewHolder,
        item: CommentListBean,
        payloads: MutableList<out Any>
    ) {
        // An empty payload list means a full rebind, which the base adapter handles.
        if (payloads.isEmpty()) {
            super.convertPayloads(helper, item, payloads)
            return
        }

        // Matches the string sent by notifyReplyExpansion. A reply reload returns early, so likes
        // are not rebound in the same pass; any other payload rebinds only the like count and
        // icon.
        if (payloads.contains(PAYLOAD_RELOAD_REPLIES)) {
            bindReplies(helper, item)
            return
        }

        // 只刷新点赞UI
        bindLikeState(helper, item)
    }

    override fun onViewRecycled(holder: BaseViewHolder) {
        // Clears highlight effects from the row view before it is reused, so another comment bound
        // into it does not inherit them.
        highlightState.clearView(holder.itemView)
        super.onViewRecycled(holder)
    }

    /**
     * Replacing the list always cancels reply jobs and discards pagers first, and a null list
     * becomes empty. This is the only path that sorts with isCollapsed = true.
     */
    override fun setList(data: Collection<CommentListBean>?) {
        // Clear reply states and reply loading jobs
        clearReplyState()
        val safeData = data ?: emptyList()

        // Sort and collapse 
        val sorted = commentProcessor.sortByCommentOrder(
            comments = safeData,
            isCollapsed = true
        )
        super.setList(sorted)
    }

    /**
     * Used by full binds and by like-only payload updates. It sets the count text and a top
     * compound drawable chosen by isLike (1 is selected, anything else normal).
     */
    private fun bindLikeState(helper: BaseViewHolder, item: CommentListBean) {
        helper.setText(R.id.tv_like, item.likeCount.toString())

        val iconRes = if (item.isLike == 1) {
            R.drawable.icon_comment_like_sel
        } else {
            R.drawable.icon_comment_like_nor
        }

        val likeTextView = helper.getView<android.widget.TextView>(R.id.tv_like)
        likeTextView.setCompoundDrawablesWithIntrinsicBounds(
            null,
            ContextCompat.getDrawable(context, iconRes),
            null,
            null
        )
    }

    /**
     * Creates a new reply adapter on every bind and attaches it to the nested RecyclerView. Once a
     * pager exists, the replies come from the pager, not from the bean.
     */
    private fun bindReplies(helper: BaseViewHolder, item: CommentListBean) {
        val parentId = item.commentId
        // Created only on the first bind for this parent id. Later binds reuse it, so
        // item.replyCount and item.replies are read only at that point.
        val replyState = replyStates.getOrPut(parentId) {
            CommentPager(
                total = item.replyCount,
                preview = item.replies ?: emptyList()
            )
        }

        val replyAdapter = CommentUserAdapter(highlightState, creatorUserId).apply {
            addChildClickViewIds(R.id.like_me, R.id.more, R.id.comment_me)
        }

        val rv = helper.getView<RecyclerView>(R.id.rv_comment_list)
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = replyAdapter
        // Disable nested scrolling and animations
        rv.isNestedScrollingEnabled = false
        // The inner list neither joins nested scrolling nor animates item changes, since its
        // adapter is replaced on every bind.
        rv.itemAnimator = null


        replyAdapter.highlightState = highlightState
        replyAdapter.creatorUserId = ""
        replyAdapter.creatorUserId = creatorUserId
        // Only the first shown items are listed; for example, 10 loaded replies with shown = 3
        // lists 3.
        replyAdapter.setList(replyState.items.take(replyState.shown))
        setChildClickListener(
            replyAdapter,
            CommentChildClickLambda(
                replyAdapter,
                this,
                item
            )
        )

        // Footer Logic (Expand/Collapse)
        if (item.replyCount <= INITIAL_REPLY_COUNT) return

        // No footer is added when the bean's count is 3 or less, and the same test is then applied
        // to the pager's total. Example: total 10 and shown 3 give 7 remaining, hasMore true and
        // canCollapse false, because shown must exceed 3. Total 10 and shown 10 give hasMore false
        // and canCollapse true.
        val totalCount = replyState.total
        val remainingUnshown = (replyState.total - replyState.shown).coerceAtLeast(0)
        val hasMore = remainingUnshown > 0
        val canCollapse = replyState.total > INITIAL_REPLY_COUNT && replyState.shown > INITIAL_REPLY_COUNT

        if (totalCount <= INITIAL_REPLY_COUNT) return
        if (!hasMore && !canCollapse) return

        val footerView = LayoutInflater.from(context)
            .inflate(R.layout.include_comment_reply_footer, rv, false)
        val tvExpand = footerView.findViewById<View>(R.id.tv_expand)
        val tvCollapse = footerView.findViewById<View>(R.id.tv_collapse)
        val tvText = footerView.findViewById<TextView>(R.id.tv_text)
        val ivIcon = footerView.findViewById<ImageView>(R.id.iv_icon)

        // Shows the collapse text when isAllShown() reports true. When nothing is shown yet it
        // shows the total; otherwise it shows the remaining count, 7 in the example above.
        tvText.text = when {
            replyState.isAllShown() -> context.getString(R.string.reply_collapse)
            replyState.shown == 0 -> context.getString(R.string.reply_expand_default, replyState.total)
            else -> context.getString(R.string.reply_expand, remainingUnshown)
        }

        ivIcon.rotation = if (replyState.isAllShown()) 180f else 0f
        // The separate collapse link appears only part-way through, when more than 3 but not all
        // replies are shown; once all are shown, the main text itself reads collapse.
        tvCollapse.visibility = if (canCollapse && !replyState.isAllShown()) View.VISIBLE else View.GONE

        // The expand control is dimmed and disabled while the pager is marked expanded;
        // collapseReplies clears that flag.
        tvExpand.isEnabled = !replyState.expanded
        tvExpand.alpha = if (replyState.expanded) 0.5f else 1f
        tvExpand.setOnClickListener(
            CommentClickListener(
                replyState,
                this,
                item
            )
        )
        tvCollapse.setOnClickListener(
            CommentClickListener(
                this,
                item,
                replyState
            )
        )

        // 设置（已存在则替换）回复列表的 footer
        replyAdapter.setFooterView(footerView)
    }


    // 回复刷新 payload 与默认显示的回复条数
    companion object {
        private const val PAYLOAD_RELOAD_REPLIES = "reply_expansion"
        /**
         * Number of replies shown before expanding, and the count above which a footer may appear.
         */
        private const val INITIAL_REPLY_COUNT = 3
    }

    fun notifyReplyExpansion(parentId: String) {
        val idx = data.indexOfFirst { it.commentId == parentId }
        // Sends the same string as PAYLOAD_RELOAD_REPLIES, so only that row's reply list is
        // rebound; an unknown parentId does nothing.
        if (idx >= 0) notifyItemChanged(idx, "reply_expansion")
    }

    /**
     * 追加回复分页：按页写入新的 CommentPager，并展开到目标回复所在的批次。
     */
    fun addReplies(parent: CommentListBean, replies: List<CommentListBean>, page: Int, targetId: String) {
        // Replaces any existing pager for the parent with a new one. It is filled through
        // appendPage in chunks of three replies, and each call passes the page value as total.
        val parentId = parent.commentId

        val primary = CommentPager(
            total = page,
            preview = emptyList()
        )

        replies.chunked(3).forEachIndexed { index, chunk ->
            primary.appendPage(
                total = page,
                rows = chunk
            )
        }

        // Auto-expand logic: make sure the target reply is visible.
        val idx = primary.items.indexOfFirst { it.commentId == targetId }
        // Widens shown to the end of the block of five that holds the target. For example, idx 7
        // gives (7/5 + 1) * 5 = 10, capped at the item count. If the target is absent, shown stays
        // as appendPage left it.
        if (idx >= 0) {
            // Show up to the batch of 5 that contains the item
            primary.shown = minOf((idx / 5 + 1) * 5, primary.items.size)
        }

        replyStates[parentId] = primary
        notifyReplyExpansion(parentId)
    }

    fun removeComment(idx: Int) {
        val data = data
        // Any index outside the data returns with no change. The removed comment's reply job and
        // pager go before the row itself, so no state stays keyed by a gone id.
        val item = data.getOrNull(idx) ?: return

        replyJobs.remove(item.commentId)?.cancel(null)
        replyStates.remove(item.commentId)

        if (idx < data.size) {
            data.removeAt(idx)
            // The data index is shifted by the header count to get the adapter position.
            val adapterPos = idx + headerLayoutCount
            notifyItemRemoved(adapterPos)
            if (this.data.isEmpty()) {
                // A list that becomes empty also gets a full refresh on top of the removal notice.
                notifyDataSetChanged()
            }
            notifyItemRangeChanged(adapterPos, data.size - adapterPos)
        }
    }

    fun removeReply(parentPos: Int, replyPos: Int) {
        val parentBean = data.getOrNull(parentPos) ?: return
        val pager = replyStates[parentBean.commentId] ?: return
        // Only a reply inside the visible range [0, shown) is removed; any other position is
        // ignored. shown drops by one but not below min(3, items left): shown 5 of 8 becomes 4 of
        // 7, while shown 3 of 4 stays 3 of 3.
        val removedId = if (replyPos < 0 || replyPos >= pager.shown) {
            null
        } else {
            val removed = pager.items.removeAt(replyPos)
            pager.total = (pager.total - 1).coerceAtLeast(0)
            // 同步维护可见数量：删除后可见数减一，
            // 但至少保留默认的 3 条（不足 3 条时全部显示）
            val minVisible = 3
            pager.shown = maxOf(pager.shown - 1, minOf(minVisible, pager.items.size))
                .coerceAtMost(pager.items.size)
            removed.commentId
        }
        if (removedId != null) {
            // Also removes the reply from the parent's preview list, so a pager rebuilt from the
            // bean later does not bring it back.
            parentBean.replies?.removeAll { it.commentId == removedId }
            notifyReplyExpansion(parentBean.commentId)
        }
    }


    fun clearReplyState() {
        // Cancels every reply job, then empties both maps; pagers are recreated from item data on
        // the next bind.
        replyJobs.values.toList().forEach { it.cancel(null) }
        replyJobs.clear()
        replyStates.clear()
    }

    fun collapseReplies(commentId: String, state: CommentPager) {
        // Cancels any loading job, clears expanded and resets shown. Total 10 with 10 loaded gives
        // 3; total 2 shows all loaded items.
        replyJobs.remove(commentId)?.cancel(null)
        state.expanded = false
        state.shown = if (state.total > INITIAL_REPLY_COUNT) {
            minOf(INITIAL_REPLY_COUNT, state.items.size)
        } else {
            state.items.size
        }
        notifyReplyExpansion(commentId)
    }

    fun setCreatorUserId(value: String) {
        // Assigning the property only stores the value, while this function also refreshes every
        // row and skips the refresh when the id is unchanged. The property setter's JVM name is
        // changed so it does not clash with this function's signature.
        if (this.creatorUserId == value) return
        this.creatorUserId = value
        notifyDataSetChanged()
    }

}
