package follow

import app.comment.FollowTracker
import app.request.AccountViewModel
import app.util4.AppUtils

/**
 * Success handler of AccountViewModel.followUser's isFollowing request: stores the answer in
 * FollowTracker, unless the signed-in user changed or the pair was set again (its change count
 * moved past [count]) while the request ran.
 */
class FollowStateCallback(
    private val viewerId: String,
    private val count: Int,
    private val targetUserId: String,
    private val viewModel: AccountViewModel,
) : (Int?) -> Unit {
    override fun invoke(state: Int?) {
        if (viewerId != AppUtils.getString2("useId")) return
        if (FollowTracker.changeCount(viewerId, targetUserId) != count) return
        FollowTracker.setFollowed(viewerId, targetUserId, state == 1)
    }
}
