/*
 * Handles clicks inside one parent comment's reply list and forwards them to the outer
 * CommentAdapter3's like, more and reply callbacks, passing the child's position within that reply
 * list.
 */
package app.adapter

import android.view.View
import app.adapter.base.PagedAdapter
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.CommentListBean

class CommentChildClickLambda(
    private val owner: CommentUserAdapter,
    private val adapter: CommentAdapter3,
    private val parent: CommentListBean,
) : Function3<PagedAdapter<*>, View, Int, Unit> {
    override fun invoke(
        _parent: PagedAdapter<*>,
        view: View,
        childPosition: Int,
    ) {
        val child = owner.data.getOrNull(childPosition) ?: return
        when (view.id) {
            R.id.like_me -> adapter.onLikeClick?.invoke(child as CommentListBean, childPosition)
            R.id.more -> {
                // The more callback also needs the parent's current index in the outer list, found
                // by commentId; if the parent is no longer there, nothing fires.
                val parentIndex = adapter.data.indexOfFirst { it.commentId == parent.commentId }
                if (parentIndex >= 0) adapter.onMoreClick?.invoke(child as CommentListBean, parentIndex, childPosition)
            }
            R.id.comment_me -> adapter.onReplyClick?.invoke(child as CommentListBean, childPosition)
        }
    }
}
