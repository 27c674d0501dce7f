/*
 * Starts the pin or unpin request for the popup's comment. For anyone other than the creator it
 * returns at once. Otherwise it sets pinLoading and disables the switch and row until
 * CommentPinResultCallback restores them.
 */
package app.ui.popup

import app.request.CallbackAdapter
import app.request.ConditionalRequest
import app.request.DramaViewModel
import com.bumptech.glide.c_2
import com.talvatro.tianju.ui.popup.CommentActionBottomPopup

class CommentPinToggleAction(
    private val popup: CommentActionBottomPopup, private val pinned: Boolean
) : Function0<Unit> {

    override fun invoke() {
        if (!popup.isCurrentUserCreator()) {
            return
        }
        popup.pinLoading = true
        popup.pinSwitch.setEnabled(false)
        popup.pinRow.setEnabled(false)
        val viewModel: DramaViewModel = popup.viewModel
        val commentId = popup.comment.commentId
        val onResult = CommentPinResultCallback(popup, pinned)
        // A blank comment id is reported as a failure straight away, which still re-enables the
        // controls.
        if (commentId.isBlank()) {
            onResult.invoke(false)
        } else {
            // Both callback adapters cast their value to Boolean and route it to the same
            // onResult.
            c_2.H(
                viewModel,
                ConditionalRequest(pinned, commentId),
                CallbackAdapter(3) { onResult(it as Boolean) },
                CallbackAdapter(4) { onResult(it as Boolean) }
            )
        }
    }

}
