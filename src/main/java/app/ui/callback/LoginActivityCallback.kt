/*
 * Handles the results that LoginActivity receives, and the kind fixed at construction decides
 * which branch runs on every call. Branches write back into activity fields such as countryList,
 * languageOptions, countDownTimer, captchaRequired, pendingVerifyParam, dismissed and
 * cachedLocale. They also store preferences through SharedLazy under "Language" and the
 * login_remember_* keys. Branches that open dialogs or reset state run only while resumed2 is set.
 * The locale-confirmation branch runs only while dismissed is set. Kinds outside 0 to 6 fall
 * through to closing the screen.
 */
package app.ui.callback

import popup.PopupOptions as PopupSettings
import app.util4.AppUtils
import app.util4.SessionManager
import app.util4.AppUtils as SharedLazy
import com.talvatro.tianju.network.bean.LocaleBean
import com.talvatro.tianju.network.bean.LoginBean
import com.talvatro.tianju.network.bean.SetupLanguageOptionBean
import com.talvatro.tianju.ui.activity.LoginActivity
import com.talvatro.tianju.ui.popup.LoginSetPwdDialog
import com.lxj.xpopup.core.BasePopupView
import java.util.Locale

/**
 * Callbacks registered by [LoginActivity]; [kind] selects which one this instance is.
 */
internal class LoginActivityCallback(
    private val activity: LoginActivity,
    private val kind: Int,
) : (Any?) -> Any? {
    /**
     * Each branch casts p1 to the type it expects, so a value of another type throws
     * ClassCastException. Every path returns Unit.
     */
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                // The cast is unchecked: element types are not verified here, so a wrong element
                // type fails only when an item is read.
                val list = p1 as List<LocaleBean>
                with(activity) {
                countryList = list
                // Only pick a language when the user has not chosen one yet
                if (list.isNotEmpty() && AppUtils.getSavedLanguage() == null) {
                    // Reads the stored "Language" value. A blank value counts as none and leaves
                    // storedLocale null.
                    val storedSelection = SharedLazy.getString("Language")
                        .takeIf { it.isNotBlank() }
                    // Matching has two steps: first an exact case-insensitive match, then a prefix
                    // match. For example, a stored "en" matches an entry "en_US" when no entry is
                    // exactly "en".
                    val storedLocale = storedSelection?.let { value ->
                        list.firstOrNull { it.language.equals(value, ignoreCase = true) }
                            ?: list.firstOrNull {
                                val locale = it.language.lowercase(Locale.getDefault())
                                val selected = value.lowercase(Locale.getDefault())
                                locale == selected || locale.startsWith("${selected}_")
                            }
                    }
                    // The stored language is still offered: keep it as it is
                    if (storedLocale == null && list.isNotEmpty()) {
                        // When the stored value matches nothing, four lookups are tried in order:
                        // an exact match of the default language, then the same language or a
                        // same-country suffix, then any language containing the country, then the
                        // CN-only fallback. For example, default "zh" with country "TW" matches
                        // "zh_TW", and also "en_TW" if that comes first.
                        val defaultLanguage = AppUtils.getDefaultLanguage(activity)
                            .lowercase(Locale.getDefault())
                        val country = Locale.getDefault().country.uppercase(Locale.getDefault())
                        val selectedLocale = list.firstOrNull { it.language.equals(defaultLanguage, ignoreCase = true) }
                            ?: list.firstOrNull {
                                val language = it.language.lowercase(Locale.getDefault())
                                language == defaultLanguage || language.startsWith("${defaultLanguage}_") ||
                                    language.endsWith("_$country", ignoreCase = true)
                            }
                            ?: list.firstOrNull {
                                // This is a substring check on the uppercased language, so it is
                                // looser than the suffix test above it.
                                it.language.uppercase(Locale.getDefault()).contains(country)
                            }
                            ?: if (country == "CN") {
                                list.firstOrNull {
                                    // The dialing code gets a leading "+" before comparing, so
                                    // both "86" and "+86" match. An empty code stays empty and
                                    // never matches.
                                    it.countryCode.orEmpty()
                                        .let { code -> if (code.isEmpty()) "" else if (code.startsWith("+")) code else "+$code" } == "+86" ||
                                        it.label.contains("中国")
                                }
                            } else {
                                null
                            }
                        // The value is stored only when a lookup found an entry. If none matched,
                        // "Language" stays as it was.
                        selectedLocale?.language?.let { selectedLanguage ->
                            SharedLazy.putString("Language", selectedLanguage)
                        }
                    }
                }
                }
            }

            1 -> {
                // Entries with a blank value or label are dropped before they are kept on the
                // activity.
                val options = (p1 as List<SetupLanguageOptionBean>)
                    .filter { !it.value.isBlank() && !it.label.isBlank() }
                activity.languageOptions = options
                // While resumed2 is false, the filtered list is only stored for later use.
                if (activity.resumed2) {
                    if (options.isEmpty()) {
                        // With no usable options, state is reset instead of opening an empty
                        // dialog.
                        activity.resetState()
                    } else {
                        LoginActivity.showLocaleDialog(activity)
                    }
                }
            }

            2 -> {
                if (activity.resumed2) {
                    activity.resetState()
                }
            }

            3 -> {
                // On false nothing changes, and the button keeps its current state.
                val success = p1 as Boolean
                if (success) {
                    AppUtils.showToast(activity.getString(2131887042))
                    // The running countdown is cancelled first; otherwise two timers would update
                    // the same view.
                    activity.countDownTimer?.cancel()
                    activity.loginLayoutBinding.valueView.apply {
                        isEnabled = false
                        // The button is disabled and shows "60s" at once, before the new timer's
                        // first tick.
                        text = "60s"
                    }
                    activity.countDownTimer = VerifyCountdownTimer(
                        activity,
                        1,
                    ).apply { start() }
                }
            }

            4 -> {
                val loginData = p1 as LoginBean
                with(activity) {
                // loginMode 1 is recorded as "sms"; every other mode is recorded as "password".
                val loginMethodValue = if (loginMode == 1) "sms" else "password"
                // In email mode the typed account is saved as email and mobile comes from the
                // response. Otherwise the typed account is the mobile and email is null.
                SessionManager.onLoginSuccess(
                    token = loginData.token,
                    userId = loginData.userId,
                    loginMethod = loginMethodValue,
                    language = loginData.language,
                    mobile = if (emailMode) loginData.mobile else getAccountInput(),
                    email = if (emailMode) getAccountInput() else null,
                )
                // Remember-me values are written only when captchaRequired is set. Clearing writes
                // an empty string and false rather than removing the keys.
                if (captchaRequired) {
                    SharedLazy.putBoolean("login_remember_password_enabled", rememberPasswordEnabled)
                    if (rememberPasswordEnabled) {
                        SharedLazy.putString("login_remember_account", pendingAccount)
                        // pendingVerifyParam is saved here, before it is reset to empty just
                        // below.
                        SharedLazy.putString("login_remember_password", pendingVerifyParam)
                        SharedLazy.putBoolean("login_remember_email_mode", lastEmailMode)
                    } else {
                        SharedLazy.putString("login_remember_account", "")
                        SharedLazy.putString("login_remember_password", "")
                        SharedLazy.putBoolean("login_remember_email_mode", false)
                    }
                }
                // Both values are reset after the remember-me step, so the next attempt starts
                // with no pending verification value.
                captchaRequired = false
                pendingVerifyParam = ""
                if (loginMode == 1 && loginData.isBlankPassword == 1) {
                    // SMS login without a password: ask the user to set one first
                    val dialog: BasePopupView = LoginSetPwdDialog(activity, LoginLambda(activity, 2))
                    val settings = PopupSettings()
                    settings.autoDismiss = true
                    settings.anchorView = null
                    settings.watchView = null
                    settings.hasStatusBar = true
                    settings.popupAnimation = null
                    settings.moveUpToKeyboard = true
                    settings.clickThrough = false
                    settings.darkTheme = false
                    // Back press and outside taps are both disabled, so the set-password dialog
                    // cannot be dismissed by either.
                    settings.dismissOnBackPressed = false
                    settings.dismissOnTouchOutside = false
                    settings.hasShadowBackground = false
                    settings.centerHorizontal = false
                    dialog.popupInfo = settings
                    dialog.show()
                } else {
                    finishOrReturn()
                }
                }
            }

            5 -> {
                val loginData = p1 as LoginBean
                with(activity) {
                // Google login trims the language and passes null when it is blank. Email is
                // filled only when the username contains '@'.
                SessionManager.onLoginSuccess(
                    token = loginData.token,
                    userId = loginData.userId,
                    loginMethod = "google",
                    language = loginData.language?.trim()?.takeIf { it.isNotEmpty() },
                    mobile = loginData.mobile,
                    email = loginData.username.takeIf { it.contains('@') },
                )
                finishOrReturn()
                }
            }

            6 -> {
                val success = p1 as Boolean
                with(activity) {
                // A result that arrives while dismissed is false is ignored.
                if (dismissed) {
                    if (success) {
                        val localeSelection = cachedLocale
                        if (localeSelection != null) {
                            // dismissed is cleared before saving, so a repeated success for the
                            // same selection does nothing.
                            dismissed = false
                            // The content language takes the locale's country, while the app
                            // language takes its language converted by toLocaleCode.
                            AppUtils.saveContentLanguage(localeSelection.country)
                            val language = AppUtils.toLocaleCode(localeSelection.language)
                            // The app language is switched only when none was saved yet, so an
                            // existing choice is kept.
                            if (!AppUtils.hasSavedLanguage()) {
                                SharedLazy.putString(
                                    "Language",
                                    language,
                                )
                                AppUtils.setAppLanguage(language)
                            }
                            SessionManager.sessionActive = true
                            cachedLocale = null
                            finishOrReturn()
                        } else {
                            // A success with no cached locale resets state instead of finishing.
                            resetState()
                        }
                    } else {
                        // On failure the flags are restored and the locale dialog is shown again
                        // for another try.
                        dismissed = false
                        resumed2 = true
                        LoginActivity.showLocaleDialog(activity)
                    }
                }
                }
            }

            else -> {
                // Back press handling
                if (!activity.returnToHomeEpisode()) {
                    // With extra_clear_on_back, finishAffinity closes this task's activity stack.
                    // Otherwise only this activity finishes. Nothing is closed when
                    // returnToHomeEpisode returns true.
                    if (activity.intent.getBooleanExtra("extra_clear_on_back", false)) {
                        activity.finishAffinity()
                    } else {
                        activity.finish()
                    }
                }
            }
        }
        return Unit
    }
}
