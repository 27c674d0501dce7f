package app.dispatch2

import androidx.recyclerview.widget.RecyclerView
import app.comment.CommentThreadState
import app.comment2.CommentPanel

/**
 * Runs once the comment list has scrolled a located thread's root to [position]: highlights the
 * comment the panel was opened for (inside its root's row when it is a reply).
 */
class TextWatcherLambda(
    private val list: RecyclerView,
    private val panel: CommentPanel,
    private val position: Int,
    private val state: CommentThreadState,
) : Runnable {
    override fun run() {
        if (list.adapter !== panel.presenter || position !in 0 until panel.presenter.itemCount) return
        panel.presenter.highlightComment(state.targetId, state.root.commentId)
    }
}
