/*
 * Handles the show-more and collapse taps under a top-level comment's replies. The comment's
 * CommentPager decides whether to collapse, reveal replies already loaded, or fetch the next page
 * with CommentPageLoader. The expanded flag set here stays true while a fetch runs, and the loader
 * clears it when it finishes, so taps in between are ignored.
 */
package app.adapter

import android.view.View
import androidx.lifecycle.lifecycleScope
import coroutines.CoroutineLauncher
import com.talvatro.tianju.network.bean.CommentListBean
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import app.comment.CommentPager

/** 一级评论区回复的展开/收起点击。 */
class CommentClickListener : View.OnClickListener {

    private val mode: Int
    private val adapter: CommentAdapter3
    private val item: CommentListBean
    private val state: CommentPager

    /**
     * Argument order picks the mode: this overload gives mode 1, which only collapses; the one
     * below, with the pager first, gives mode 0.
     */
    constructor(expansion: CommentAdapter3, comment: CommentListBean, replyAdapter: CommentPager) : this(1, expansion, comment, replyAdapter)

    constructor(replyAdapter: CommentPager, expansion: CommentAdapter3, comment: CommentListBean) : this(0, expansion, comment, replyAdapter)

    private constructor(mode: Int, expansion: CommentAdapter3, comment: CommentListBean, replyAdapter: CommentPager) {
        this.mode = mode
        this.adapter = expansion
        this.item = comment
        this.state = replyAdapter
    }

    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                val comment = item // 当前点击的那条一级父评论
                val commentId = comment.commentId
                when {
                    state.isAllShown() ->
                        // 已全部显示：收起
                        adapter.collapseReplies(commentId, state)

                    !state.expanded -> {
                        // 已可显示 －－> 直接刷新；否则 －－> 标记展开并拉取下一页
                        if (state.showMore()) {
                            adapter.notifyReplyExpansion(commentId)
                        } else {
                            state.expanded = true
                            adapter.notifyReplyExpansion(commentId)
                            // 请求下一页数据
                            val job = CoroutineLauncher.launch(
                                adapter.activity.lifecycleScope, null, null,
                                { CommentPageLoader(commentId, state, adapter).run() }, 3,
                            )
                            // The running job is stored under the commentId in the adapter's
                            // replyJobs map.
                            adapter.replyJobs[commentId] = job
                        }
                    }
                }
                // 展开中的连点：直接忽略，避免重复请求
            }

            else -> {
                adapter.collapseReplies(item.commentId, state)
            }
        }
        // The click is reported on every path, including ignored taps.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
