/*
 * Routes the result of one comment page request back into the received-comment list screen. Modes
 * 0 and 1 pass a page response to handleResult with the second or the main comment adapter. Any
 * other mode reads the argument as an error message.
 */
package app.ui.callback

import app.util4.AppUtils
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.ui.activity.CommentReceivedListActivity
import app.comment.CommentRequest

class CommentRequestLambda(
    private val activity: CommentReceivedListActivity,
    private val request: CommentRequest,
    private val mode: Int
) : (Any?) -> Unit {
    override fun invoke(p1: Any?): Unit = when (mode) {
        0 -> {
            @Suppress("UNCHECKED_CAST")
            val response = p1 as BasePageResponse<*>
            CommentReceivedListActivity.handleResult(activity, request, response, activity.secondAdapter)
            Unit
        }
        1 -> {
            @Suppress("UNCHECKED_CAST")
            val response = p1 as BasePageResponse<*>
            CommentReceivedListActivity.handleResult(activity, request, response, activity.commentAdapter)
            Unit
        }
        else -> {
            val error = p1 as String
            val paginator = activity.paginator
            // Only the request that is still pending may end the loading state
            if (paginator.pending == request) {
                // Clearing pending first means a repeated failure callback for the same request
                // finds no match and does nothing.
                paginator.pending = null
                (activity.binding.secondView as androidx.swiperefreshlayout.widget.SwipeRefreshLayout).isRefreshing = false
                activity.getLoader().loadMoreFail()
                // A blank message ends loading silently, with no toast.
                if (error.isNotBlank()) AppUtils.showToast(error)
            }
            Unit
        }
    }
}
