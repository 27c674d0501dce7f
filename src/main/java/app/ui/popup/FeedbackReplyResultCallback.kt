/*
 * Calls popup.pickImages only when the Boolean argument is true, whatever the kind.
 */
package app.ui.popup

import com.talvatro.tianju.ui.popup.FeedbackReplyPopup

class FeedbackReplyResultCallback(
    val popup: FeedbackReplyPopup,
    val kind: Int
) : (Boolean, List<*>) -> Unit {
    override fun invoke(p1: Boolean, p2: List<*>) {
        when (kind) {
            0 -> if (p1) popup.pickImages()
            else -> if (p1) popup.pickImages()
        }
    }
}
