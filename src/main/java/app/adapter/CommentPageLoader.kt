/*
 * Fetches reply pages of five for one comment until its pager reports replies to show, then clears
 * the pager's expanded flag and refreshes the row. A non-200 code ends the loop and shows the
 * server message, except for 401. Other exceptions end it with their own message.
 */
package app.adapter

import app.home.ApiClient
import app.util4.AppUtils
import com.talvatro.tianju.network.param.PageRequestParam
import java.util.concurrent.CancellationException
import app.comment.CommentPager

/**
 * 一级评论区 回复分页加载。
 */
class CommentPageLoader(
    private val url: String,
    private val state2: CommentPager,
    private val adapter: CommentAdapter3,
) {
    suspend fun run() {
        try {
            do {
                // The url field holds the commentId passed by CommentClickListener.
                val response = ApiClient.service().getCommentReplies(url, AppUtils.toParamMap(PageRequestParam(5, state2.nextPage)))
                if (response.code != 200) {
                    val msg = response.msg
                    // 401 不弹提示
                    if (response.code != 401 && !msg.isNullOrBlank()) AppUtils.showToast(msg)
                    return
                }
                val page = response.data!!
                state2.appendPage(page.total, page.rows)
            } while (!state2.showMore())
        } catch (e: CancellationException) {
            throw e // 不吞取消信号 向上传播
        } catch (e: Exception) {
            e.message?.takeIf { it.isNotBlank() }?.let { AppUtils.showToast(it) }
        } finally {
            // Runs on every exit, including cancellation and early return, so a later tap can
            // start a new fetch.
            state2.expanded = false
            // 仅当该评论的分页状态仍是本次任务的状态时才通知刷新
            if (adapter.replyStates[url] === state2) adapter.notifyReplyExpansion(url)
        }
    }
}
