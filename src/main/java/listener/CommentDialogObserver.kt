package listener

import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.CommentListBean
import com.talvatro.tianju.ui.popup.CommentDialog

/**
 * The answers that [CommentDialog] observes, by kind: 0 a published comment, 1 a page of
 * comments, 2 a sent reply, 3 the new like state of the liked comment, 4 a pin change.
 */
class CommentDialogObserver(private val dialog: CommentDialog, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val adapter = dialog.commentListAdapter
        when (kind) {
            // A sent comment or reply empties the input, leaves reply mode and reloads page 1.
            0, 2 -> if (value == true) {
                dialog.etContent.setText("")
                dialog.replyToId = ""
                dialog.etContent.hint = dialog.context.getString(R.string.comment_input_hint)
                dialog.pageNumber = 1
                dialog.getData()
            }
            1 -> {
                val page = value as BasePageResponse<*>?
                if (page == null) {
                    adapter.loadMoreModule.loadMoreFail()
                    return
                }
                @Suppress("UNCHECKED_CAST")
                val rows = page.rows as List<CommentListBean>
                if (dialog.pageNumber == 1) adapter.setNewData(rows.toMutableList()) else adapter.addData(rows)
                dialog.hasLoaded = true
                // The next load asks for the following page; a short page or all rows ends paging.
                dialog.pageNumber++
                if (rows.isEmpty() || adapter.data.size >= page.total) {
                    adapter.loadMoreModule.loadMoreEnd()
                } else {
                    adapter.loadMoreModule.loadMoreComplete()
                }
            }
            3 -> {
                val state = value as Int? ?: return
                val item = adapter.data.getOrNull(dialog.selectedPosition) ?: return
                // The row is only updated while it still holds the comment that was liked.
                if (item.commentId != dialog.selectedCommentId) return
                if (item.isLike != state) {
                    item.isLike = state
                    item.likeCount = (item.likeCount + if (state == 1) 1 else -1).coerceAtLeast(0)
                }
                adapter.notifyItemChanged(dialog.selectedPosition + adapter.headerLayoutCount)
            }
            // A pin change reorders the list, so page 1 is loaded again.
            else -> if (value == true) {
                dialog.pageNumber = 1
                dialog.getData()
            }
        }
    }
}
