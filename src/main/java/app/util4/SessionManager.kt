/*
 * Tracks login state stored through AppUtils and drives the logout and login transitions. logout
 * clears credentials, watch-time data and the player, and flags the home tab for reload.
 * redirectToLogin wraps logout in a one-shot guard and starts the login screen on the main thread,
 * and onLoginSuccess writes the new credentials and reopens that guard. The guard flag, the
 * home-refresh flag and the session flag are shared volatile state, and only the guard's
 * check-and-set runs under lock.
 */
package app.util4

import analytics.Analytics
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import app.dispatch2.ActionLambda
import app.playback.PlaybackController
import app.tracking.events.TrackingSwitchLambda
import com.talvatro.tianju.ui.activity.IndexActivity
import com.talvatro.tianju.ui.activity.LoginActivity

/**
 * 会话管理器（单例）
 *
 * 保证 redirectToLogin 是幂等的：在下次登录成功前只会执行一次跳转。
 */
object SessionManager {

    @Volatile
    var sessionActive = false

    /**
     * Set under lock by redirectToLogin and cleared, without the lock, only by onLoginSuccess;
     * while it is true, further redirects return at once.
     */
    @Volatile
    var redirectScheduled = false

    /** Set when the user changes, so IndexActivity reloads the home tab's pages on its next resume. */
    @Volatile
    var homeRefreshPending = false

    val lock = Any()
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 清除登录态 + 标记 session 为非活跃
     */
    fun logout(clearLocal: Boolean) {
        // Must run before the credentials below are blanked, because isLoggedIn reads them; a
        // failing sensors logout is swallowed so the clearing still happens.
        if (clearLocal && isLoggedIn()) {
            Analytics.track("Logout", emptyMap())
            try {
                Analytics.sensors()?.logout()
            } catch (_: Throwable) {}
        }
        // 释放播放器实例
        PlaybackController.releasePlayer()
        AppUtils.saveString("environment_account_id", "")
        AppUtils.saveString("environment_account_mobile", "")
        AppUtils.saveString("environment_account_email", "")
        AppUtils.saveString("Token", "")
        AppUtils.saveString("useId", "")
        AppUtils.saveString("inviteCode", "")
        AppUtils.saveBoolean("isLogin", false)
        // 刷新用户快照
        UserSnapshotHolder.refreshSnapshot()
        // 退出登录时清除观看时长数据
        AppUtils.saveString("today_watch_time_date", "")
        AppUtils.saveInt(0, "today_watch_time_seconds")
        sessionActive = false
        homeRefreshPending = true
        app.lazy.ServiceLocator.settingsRepo.loginSetting.postValue(false)
    }

    // ========== Intent 创建 ==========

    /**
     * 创建登录 Activity 的 Intent
     *
     * @param clearTop 是否新建 Task 并清除整个 Task 栈
     * @param returnToHome 是否标记登录后回到首页
     */
    fun createLoginIntent(
        context: Context,
        clearTop: Boolean = false,
        returnToHome: Boolean = false,
    ): Intent {
        return Intent(context, LoginActivity::class.java).apply {
            // Starting an Activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK;
            // clearTop adds CLEAR_TASK so the login screen becomes the only entry in its task.
            flags = when {
                clearTop -> Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                context !is Activity -> Intent.FLAG_ACTIVITY_NEW_TASK
                else -> 0
            }
            if (clearTop) putExtra("extra_clear_on_back", true)
            if (returnToHome) putExtra("extra_return_home_episode", true)
        }
    }

    /**
     * 创建首页 Activity 的 Intent
     */
    fun createHomeIntent(context: Context): Intent {
        return Intent(context, IndexActivity::class.java)
    }

    @JvmStatic
    fun isLoggedIn(): Boolean {
        // Both the stored flag and a non-blank token are required: isLogin true with Token "  "
        // still reports logged out.
        return AppUtils.getBoolean("isLogin", false) &&
               AppUtils.getString("Token").isNotBlank()
    }

    /**
     * 登出并跳转到登录界面（幂等，只会执行一次）
     *
     * @param clearLocal 已登录时是否上报登出事件
     */
    fun redirectToLogin(context: Context, clearLocal: Boolean = false) {
        // The check and the set happen together under the lock, so two threads hitting an expired
        // session cannot both redirect.
        synchronized(lock) {
            if (redirectScheduled) return
            redirectScheduled = true
        }

        logout(clearLocal)

        val intent = createLoginIntent(context, false, true)
        val action = ActionLambda(11, context, intent)
        // On the main thread the intent action runs at once; any other thread, including one with
        // no Looper where myLooper is null, posts it to mainHandler.
        when (Looper.myLooper()) {
            Looper.getMainLooper() -> action()
            else -> {
                mainHandler.post(ActionRunnable(action, 0))
            }
        }
    }

    fun onLoginSuccess(token: String, userId: String, loginMethod: String?, language: String?, mobile: String?, email: String?) {
        // The previous id is read before it is overwritten below; the player is released only when
        // a different user logs in, not on a first login or a re-login.
        val oldUserId = AppUtils.getString("useId")
        if (oldUserId.isNotBlank() && oldUserId != userId) {
            PlaybackController.releasePlayer()
        }
        // 先写入新用户凭证
        AppUtils.saveString("environment_account_id", userId)
        AppUtils.saveString("environment_account_mobile", mobile ?: "")
        AppUtils.saveString("environment_account_email", email ?: "")
        AppUtils.saveString("Token", token)
        AppUtils.saveString("useId", userId)
        AppUtils.saveBoolean("isLogin", true)
        app.lazy.ServiceLocator.settingsRepo.loginSetting.postValue(true)
        // 有监听时重启录屏监控，并重新上报当前的投屏/录屏状态
        if (!ScreenCaptureMonitor.observers.isEmpty()) {
            ScreenCaptureMonitor.restart()
            if (ScreenCaptureMonitor.isCasting) {
                EventReporter.report(RiskEventType.CASTING)
            }
            if (ScreenCaptureMonitor.isRecording) {
                EventReporter.report(RiskEventType.SCREEN_RECORDING)
            }
        }
        // 刷新用户快照
        UserSnapshotHolder.refreshSnapshot()
        AppUtils.saveContentLanguage(language)

        // 重置重定向标志，允许下次再次跳转
        redirectScheduled = false
        homeRefreshPending = true

        // 上报神策：登录成功
        if (!loginMethod.isNullOrBlank()) {
            Analytics.login(userId)
            Analytics.trackWithProperties("LoginSuccess", TrackingSwitchLambda(loginMethod, 0))
        }
    }
}
