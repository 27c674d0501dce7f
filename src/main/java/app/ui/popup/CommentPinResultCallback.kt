/*
 * Receives the result of a pin or unpin request. Whatever the result, it clears pinLoading and
 * re-enables the switch and row. Only on success does it update the comment, notify onPinChanged
 * and set the switch.
 */
package app.ui.popup

import com.talvatro.tianju.ui.popup.CommentActionBottomPopup

class CommentPinResultCallback(
    private val popup: CommentActionBottomPopup, private val pinned: Boolean
) : Function1<Boolean, Unit> {

    override fun invoke(success: Boolean) {
        popup.pinLoading = false
        popup.pinSwitch.setEnabled(true)
        popup.pinRow.setEnabled(true)
        if (success) {
            val updatedComment = popup.comment
            updatedComment.isPinned = if (pinned) 1 else 0
            // Once the activity is destroyed the listener is skipped, but the comment and the
            // switch are still updated.
            if (!popup.activity.isDestroyed) {
                popup.onPinChanged.invoke(updatedComment.commentId, if (pinned) 1 else 0)
            }
            popup.pinSwitch.setChecked(pinned)
        }
    }

}
