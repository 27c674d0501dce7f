/*
 * Immutable snapshot of a comment thread: root, target id, loaded roots and replies, totals, next
 * page.
 */
package app.comment

import com.talvatro.tianju.network.bean.CommentListBean

data class CommentThreadState(
    val root: CommentListBean,
    val targetId: String,
    val loadedRoots: List<CommentListBean>,
    val rootTotal: Int,
    val nextRootPage: Int,
    val loadedReplies: List<CommentListBean>,
    val replyTotal: Int
)
