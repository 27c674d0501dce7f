package app.ui.callback

import app.home.ApiClient
import app.util4.AppUtils
import app.util4.SessionManager
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.MyFollowingActivity
import java.util.concurrent.CancellationException

/**
 * Toggle a following's follow state: send the toggle, show the returned state on that row's follow badge,
 * then release the per-row pending.
 */
suspend fun MyFollowingActivity.followStatusUpdateTask(followingId: Long, token: Int, uid: String) {
    try {
        val response = ApiClient.service.toggleFollow(followingId.toString())
        if (response.code != 200) error(response.msg)
        // A valid state is 0/1; anything else fails the toggle.
        val followed = when (response.data) {
            0, 1 -> response.data == 1
            else -> error("Check failed.")
        }
        // The state is shown only if resumeCount is unchanged since launch, the user is the same
        // and still logged in.
        if (token == resumeCount && uid == MyFollowingActivity.userId && SessionManager.isLoggedIn()) adapter.setFollowState(followingId, followed)
    } catch (e: CancellationException) {
        // Rethrown so cancellation is not reported as a failed toggle.
        throw e
    } catch (e: Exception) {
        if (token == resumeCount && uid == MyFollowingActivity.userId) AppUtils.showToast(getString(R.string.follow_failed))
    } finally {
        // Release per-row pending only while the token and user still match.
        if (token == resumeCount && uid == MyFollowingActivity.userId) {
            // Bumping generation keeps a refresh that started before this toggle from clearing
            // followStates.
            generation++
            pendingIds.remove(followingId)
            adapter.setPending(followingId, false)
            jobs.remove(followingId)
        }
    }
}
