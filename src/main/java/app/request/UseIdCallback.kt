/*
 * Handles a follow-toggle result only when the key matches the saved useId.
 */
package app.request

import app.comment.FollowTracker
import app.util4.AppUtils

class UseIdCallback(
    private val key: String,
    private val id: Long,
    private val commentViewModel: AccountViewModel,
) : (Int?) -> Unit {
    override fun invoke(r: Int?) {
        val useId = AppUtils.getString2("useId")
        if (key == useId) {
            FollowTracker.setFollowed(key, id.toString(), r == 1)
            // Null becomes 0 and values are clamped to 0..1, so 5 gives 1, but only exactly 1 was
            // stored as followed.
            commentViewModel.likeEvent.l(LikeEvent((r ?: 0).coerceIn(0, 1), id))
        }
    }
}
