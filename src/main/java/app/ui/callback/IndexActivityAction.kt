package app.ui.callback

import android.content.Intent
import androidx.lifecycle.Lifecycle
import com.talvatro.tianju.ui.activity.IndexActivity
import com.talvatro.tianju.ui.activity.LoginActivity
import com.talvatro.tianju.ui.activity.RegisterActivity

/**
 * IndexActivity's no-argument callbacks; [kind] selects which one runs:
 * 0 and 1 the login tip's log-in and register choices (their result comes back to the activity's
 * login launcher), 2 whether the notice queue must wait, 3 whether the daily sign-in popup may be
 * offered, 4 the sign-in check finished, 6 the update check failed, 7 the update popup closed.
 */
class IndexActivityAction(private val activity: IndexActivity, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> activity.loginLauncher.launch(Intent(activity, LoginActivity::class.java))
        1 -> activity.loginLauncher.launch(Intent(activity, RegisterActivity::class.java))
        // Notices show only on the home tab of a resumed activity, after the update check, and
        // never over the update or sign-in popup or while the sign-in check runs.
        2 -> activity.currentTabIndex != 0 ||
            activity.isNoticeShowing ||
            !activity.needsRefresh ||
            !activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) ||
            activity.dailySignInController.isLoading ||
            activity.dailySignInController.popup != null
        3 -> activity.currentTabIndex == 0 &&
            !activity.isFinishing &&
            activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
        4 -> activity.tryShowNotice()
        6 -> {
            // Without update information the notices still follow.
            activity.needsRefresh = true
            activity.tryShowNotice()
        }
        7 -> {
            activity.isNoticeShowing = false
            activity.tryShowNotice()
        }
        else -> Unit
    }
}
