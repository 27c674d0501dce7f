/*
 * Dispatches every click on the forgot-password screen through one listener whose mode picks the
 * action. Modes 0 and 1 close the screen, 2 opens the country-code picker, 3 switches between
 * email and phone input, and 4 starts code verification behind a captcha dialog. Modes 5 and 6
 * toggle password visibility, and any other mode validates the form and submits it. The listener
 * reads and writes state held by the activity: countryList, countryCode, emailMode and the binding
 * fields. Every click is tracked after its branch runs.
 */
package app.ui.callback

import android.view.View
import app.diskcache.CallbackDispatcher
import app.util4.AppUtils
import com.talvatro.tianju.R
import com.talvatro.tianju.network.param.EmailSetPasswordParam
import com.talvatro.tianju.network.param.LoginParam
import com.talvatro.tianju.ui.activity.ForgetPasswordActivity
import com.talvatro.tianju.ui.popup.CaptchaShowDialog
import com.talvatro.tianju.ui.popup.LoginCountryCodeDialog
import com.lxj.xpopup.core.BasePopupView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import kotlin.collections.a_2

class ForgetPasswordClickListener(
    private val activity: ForgetPasswordActivity,
    private val mode: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            1 -> {
                activity.finish()
            }
            2 -> {
                val countryList = activity.countryList
                // With no countries loaded, this tap only asks the view model to load defaults and
                // shows no dialog; a later tap opens the picker once the list is filled.
                if (countryList.isEmpty()) {
                    activity.userViewModelLazy.value.loadDefaults()
                } else {
                    // The picker starts on the current countryCode. Its selection is handled by
                    // CountryCodeSelectListener in mode 3.
                    val dialog: BasePopupView =
                        LoginCountryCodeDialog(activity, countryList, activity.countryCode, CountryCodeSelectListener(activity, 3))
                    // popup display options
                    val popupInfo = com.lxj.xpopup.core.PopupInfo()
                    popupInfo.a = true
                    popupInfo.b = true
                    popupInfo.c = true
                    popupInfo.d = null
                    popupInfo.e = null
                    popupInfo.h = false
                    popupInfo.i = true
                    popupInfo.j = null
                    popupInfo.n = true
                    popupInfo.o = false
                    popupInfo.p = false
                    popupInfo.m = false
                    dialog.popupInfo = popupInfo
                    dialog.show()
                }
            }
            3 -> {
                // Flipping the flag alone does nothing visible; applyModeLayout must run
                // afterwards to swap the inputs. The flag also decides which request the submit
                // branch sends.
                activity.emailMode = !activity.emailMode
                activity.applyModeLayout()
            }
            4 -> {
                val account = activity.validateAccount()
                // A null account means validation failed, so no captcha or code request is made.
                if (account != null) {
                    // both sides are the zh_CN locale, so the captcha is shown
                    if ("zh_CN" == "zh_CN") {
                        // The captcha result goes to CallbackDispatcher in mode 12, which receives
                        // the activity and the validated account.
                        val dialog: BasePopupView = CaptchaShowDialog(
                            activity,
                            CallbackDispatcher(12, activity, account),
                        )
                        val popupInfo = com.lxj.xpopup.core.PopupInfo()
                        popupInfo.c = true
                        popupInfo.d = null
                        popupInfo.e = null
                        popupInfo.h = false
                        popupInfo.i = true
                        popupInfo.j = null
                        popupInfo.m = true
                        popupInfo.n = true
                        popupInfo.o = false
                        popupInfo.p = false
                        popupInfo.b = false
                        popupInfo.a = false
                        dialog.popupInfo = popupInfo
                        dialog.show()
                    } else {
                        activity.requestVerification(account, null)
                    }
                }
            }
            5 -> {
                // The third argument is true only for the new-password field and false for the
                // confirm field in mode 6.
                activity.togglePasswordVisibility(
                    activity.binding.etNewPassword,
                    activity.binding.ivTogglePassword,
                    true,
                )
            }
            6 -> {
                activity.togglePasswordVisibility(
                    activity.binding.etConfirmPassword,
                    activity.binding.ivToggleConfirmPassword,
                    false,
                )
            }
            0 -> {
                activity.finish()
            }
            else -> {
                // Checks run in a fixed order and only the first failure is shown. These are:
                // empty code, mismatched passwords, then the length and content rule. For example,
                // "abcdefgh" typed twice fails the rule because it has no digit. "abc12345" and
                // "abc12346" report a mismatch before the rule is checked.
                val account = activity.validateAccount()
                if (account != null) {
                    val code = a_2.k(activity.binding.secondField)
                    val password = a_2.k(activity.binding.etNewPassword)
                    val confirm = a_2.k(activity.binding.etConfirmPassword)
                    val validationMessage = when {
                        code.isEmpty() -> R.string.error_code_empty
                        password != confirm -> R.string.password_mismatch
                        // The range is inclusive, so 8 and 30 characters are both accepted.
                        password.length !in 8..30 || !isValidPassword(password) -> R.string.password_rule
                        else -> 0
                    }
                    // A value of 0 means no error, which works because Android resource ids are
                    // never 0.
                    if (validationMessage != 0) {
                        AppUtils.showToast(activity.getString(validationMessage))
                    } else if (activity.emailMode) {
                        // Email mode sets the new password directly. Phone mode sends a login with
                        // the SMS code, the password and the selected country code.
                        activity.getViewModel().emailSetPassword(EmailSetPasswordParam(account, code, password))
                    } else {
                        activity.getViewModel().login(
                            LoginParam(
                                account = account,
                                msgCode = code,
                                password = password,
                                country = activity.countryCode,
                            ),
                        )
                    }
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private companion object {
        /**
         * Requires at least one letter and one digit. isLetter and isDigit test Unicode
         * categories, so non-Latin letters and digits also count.
         */
        private fun isValidPassword(value: String): Boolean {
            val hasLetter = value.any { it.isLetter() }
            val hasDigit = value.any { it.isDigit() }
            return hasLetter && hasDigit
        }
    }
}
