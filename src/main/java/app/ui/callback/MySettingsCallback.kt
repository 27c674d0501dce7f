/*
 * A single function-typed callback whose branch is chosen by kind. Kind 0 fills the settings
 * screen from a UserInfoBean, 1 completes a pending logout, 2 completes a pending account
 * deletion, and any other value applies a video quality choice. Every branch reads and writes
 * fields of the owning MySettingsActivity. Branches 1 and 2 act only while their pending flag is
 * set and clear it first, so a repeated callback does nothing.
 */
package app.ui.callback

import android.content.Intent
import app.comment.VideoTrackUtils
import app.databinding.ItemBinding
import app.util4.AppUtils
import app.util4.SessionManager
import com.talvatro.tianju.network.bean.UserInfoBean
import com.talvatro.tianju.ui.activity.MySettingsActivity

class MySettingsCallback(
    private val activity: MySettingsActivity,
    private val kind: Int,
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val bean = p1 as UserInfoBean
                activity.mobileNumber = bean.mobile?.trim().orEmpty()
                activity.emailAddress = bean.email?.trim().orEmpty()

                val userId = bean.userId.orEmpty()
                if (userId.isNotBlank() && userId == AppUtils.getString2("useId")) {
                    // 与当前登录用户一致时更新保存的环境账号；手机号或邮箱为空白或含 * 时，沿用同一账号已保存的值
                    val prevId = AppUtils.getString2("environment_account_id")
                    // Example: a masked mobile "138****5678" keeps the saved mobile when
                    // environment_account_id equals userId, and becomes "" for a different user.
                    val prevMobile = if (activity.mobileNumber.isNotBlank() && !activity.mobileNumber.contains('*')) {
                        activity.mobileNumber
                    } else if (prevId == userId) AppUtils.getString2("environment_account_mobile") else ""
                    val prevEmail = if (activity.emailAddress.isNotBlank() && !activity.emailAddress.contains('*')) {
                        activity.emailAddress
                    } else if (prevId == userId) AppUtils.getString2("environment_account_email") else ""
                    AppUtils.saveString("environment_account_id", userId)
                    AppUtils.saveString("environment_account_mobile", prevMobile)
                    AppUtils.saveString("environment_account_email", prevEmail)
                }
                activity.updateEnvironmentRow()

                // A missing or blank country code falls back to "+86".
                activity.countryCode = bean.countryCode?.trim()?.takeIf { it.isNotBlank() } ?: "+86"
                activity.localeTag = bean.language?.trim().orEmpty()

                // 手机号为空白时改用邮箱，邮箱也为空白时取用户名
                val contact = bean.mobile.orEmpty().ifBlank { bean.email.orEmpty() }.ifBlank { bean.username.orEmpty() }
                // 脱敏显示：保留前 3 位和后 4 位
                val digits = contact.filter { it.isDigit() }
                (activity.binding.avatar as ItemBinding).subtitleView.text = when {
                    // Example: "+86 138-1234-5678" has the digits "8613812345678", which are shown
                    // as "861****5678".
                    digits.length >= 11 -> digits.substring(0, 3) + "****" + digits.substring(digits.length - 4)
                    contact.length >= 7 -> contact.take(3) + "****" + contact.takeLast(4)
                    contact.isBlank() -> "--"
                    else -> contact
                }
                activity.updateLanguageRow()
            }

            1 -> { // 退出登录回调
                // Only a logout this screen started proceeds; it re-enables the title view before
                // redirecting and closing.
                if (activity.isLogoutPending) {
                    activity.isLogoutPending = false
                    activity.binding.titleView.isEnabled = true
                    SessionManager.redirectToLogin(context = activity, clearLocal = true)
                    activity.finish()
                }
            }

            2 -> { // 注销账号回调
                // isDarkTheme serves as the pending-deletion flag here; the rows are re-enabled
                // whatever the result, and only p1 == true logs out.
                if (!activity.isDarkTheme) return
                activity.isDarkTheme = false
                activity.binding.rowAccountDelete.rootView.isEnabled = true
                activity.binding.titleView.isEnabled = true
                if (p1 == true) {
                    SessionManager.logout(clearLocal = true)
                    val i = SessionManager.createHomeIntent(activity)
                    // Clearing the task removes the existing activities, so Back cannot return to
                    // the settings of the deleted account.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    activity.startActivity(i)
                    activity.finish()
                }
            }

            else -> { // 视频清晰度回调
                // The payload must be a Number and is clamped to -1..2, so 5 becomes 2 and -3
                // becomes -1.
                val quality = (p1 as Number).toInt().coerceIn(-1, 2)
                if (quality != activity.videoQuality) {
                    activity.videoQuality = quality
                    AppUtils.saveInt(activity.videoQuality, "preferred_video_quality")
                    activity.binding.rowQuality.subtitleView.text = VideoTrackUtils.trackDescription(activity, activity.videoQuality)
                }
            }
        }
    }
}
