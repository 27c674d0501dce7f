/*
 * Handles the results that RegisterActivity receives, with the kind fixed at construction choosing
 * the branch. Branches write back into activity fields such as languageOptionsPending,
 * localePending, countryCodes, pendingAccount, countdownTimer and countryCode, then refresh the
 * bound views. An empty or failed language-options result shows a toast only while
 * languageOptionsPending is set, and clears that flag so the toast appears once. A successful
 * registration saves the session, reports analytics and closes the activity with RESULT_OK.
 */
package app.ui.callback

import android.app.Activity
import app.request.ConfigValue
import app.tracking.events.TrackingSwitchLambda
import analytics.Analytics
import app.util4.AppUtils
import app.util4.SessionManager
import com.talvatro.tianju.network.bean.LocaleBean
import com.talvatro.tianju.network.bean.LoginBean
import com.talvatro.tianju.network.bean.SetupLanguageOptionBean
import com.talvatro.tianju.ui.activity.RegisterActivity

/** Callbacks registered by [RegisterActivity]; [kind] selects which one this instance is. */
internal class RegisterActivityCallback(
    private val activity: RegisterActivity,
    private val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val options = (p1 as List<SetupLanguageOptionBean>)
                    .filter { !it.value.isBlank() && !it.label.isBlank() }
                // A non-empty list is ignored here. Only an empty filtered list during a pending
                // request shows the toast.
                if (activity.languageOptionsPending && options.isEmpty()) {
                    activity.languageOptionsPending = false
                    AppUtils.showToast(activity.getString(2131886862))
                }
            }

            1 -> {
                if (activity.languageOptionsPending) {
                    activity.languageOptionsPending = false
                    AppUtils.showToast(activity.getString(2131886862))
                }
            }

            2 -> {
                // The flag is cleared before updateSubmitButton runs, so the button state sees the
                // finished locale step.
                activity.localePending = false
                activity.registrationLocale
                activity.updateSubmitButton()
            }

            3 -> {
                activity.countryCodes = p1 as List<LocaleBean>
            }

            4 -> {
                val config = p1 as ConfigValue
                // Config values with other keys are ignored. The e-mail goes into pendingAccount
                // and into the formatted label.
                if (config.key == "service_email") {
                    activity.pendingAccount = config.value
                    activity.binding.tvEmail.text = activity.getString(2131886618, config.value)
                }
            }

            5 -> {
                if (p1 as Boolean) {
                    AppUtils.showToast(activity.getString(2131887042))
                    activity.countdownTimer?.cancel()
                    activity.binding.customView.apply {
                        isEnabled = false
                        text = "60s"
                    }
                    // This follows the same order as the login screen: cancel the old timer,
                    // disable the button with "60s", then start a new timer built with 2.
                    activity.countdownTimer = VerifyCountdownTimer(
                        activity,
                        2
                    ).apply { start() }
                }
            }

            6 -> {
                val loginData = p1 as LoginBean
                val registrationType = if (activity.emailMode) "email" else "phone"
                // Registration saves the session with no login method, mobile or email.
                SessionManager.onLoginSuccess(
                    token = loginData.token,
                    userId = loginData.userId,
                    loginMethod = null,
                    language = loginData.language,
                    mobile = null,
                    email = null
                )
                val userId = loginData.userId
                Analytics.sensors()?.login(userId)
                // The event carries "email" or "phone", taken from emailMode.
                Analytics.logEvent("RegisterSuccess", TrackingSwitchLambda(registrationType, 1))
                // sessionActive is set only when no language has been saved.
                if (!AppUtils.hasSavedLanguage()) {
                    SessionManager.sessionActive = true
                }
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            }

            else -> {
                // For example, "86" becomes "+86", "+1" stays unchanged, and a null or empty code
                // gives an empty label.
                val locale = p1 as LocaleBean
                val code = locale.countryCode.orEmpty()
                // Normalize the dialing code to a leading "+"
                activity.countryCode = if (code.isEmpty()) "" else if (code.startsWith("+")) code else "+$code"
                activity.binding.tvCode.text = activity.countryCode
            }
        }
        return Unit
    }
}
