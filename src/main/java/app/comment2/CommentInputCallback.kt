/*
 * Handles input-panel events for CommentPanel: type 0 marks the panel as expanded and scrolls to
 * the pending focus, and any other type clears reply state and resets the input field.
 */
package app.comment2

import android.text.Editable
import app.util1.KeyboardUtils

internal class CommentInputCallback(
    private val owner: CommentPanel,
    private val type: Int,
) : () -> Unit {
    override fun invoke() {
        when (type) {
            0 -> {
                owner.wasExpanded = true
                owner.scrollToPendingFocus()
            }
            else -> {
                // Cancels any running load and drops the pending focus and reply states before the
                // field is reset, so stale replies are not applied after the panel closes.
                owner.loadJob?.cancel()
                owner.pendingFocus = null
                owner.presenter.replyStates.clear()

                KeyboardUtils.hideKeyboard(owner.inputField)
                owner.rootCommentId = ""
                owner.inputField.setText(Editable.Factory.getInstance().newEditable(""))
                owner.inputField.hint = owner.activity.getString(com.talvatro.tianju.R.string.comment_et_hint)
                owner.onVisibilityChanged?.invoke(true)
            }
        }
    }
}
