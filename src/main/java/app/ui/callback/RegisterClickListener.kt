/*
 * Handles taps for eight controls on the registration screen from one class, with the mode
 * choosing the action. The actions are closing the screen, picking a country code, switching
 * between email and phone sign-up, requesting a verification code, toggling visibility of either
 * password field, submitting the form and copying a pending account. Each action reads or changes
 * state on the activity and calls its methods. Submission goes through codeViewModel, and every
 * tap is then reported to the SensorsData auto-track helper.
 */
package app.ui.callback

import android.view.View
import clipboard.KeyboardUtils
import com.talvatro.tianju.R
import com.talvatro.tianju.network.param.EmailRegisterParam
import com.talvatro.tianju.network.param.RegisterParam
import com.talvatro.tianju.ui.activity.RegisterActivity
import com.talvatro.tianju.ui.popup.CaptchaShowDialog
import com.talvatro.tianju.ui.popup.LoginCountryCodeDialog
import com.lxj.xpopup.XPopup
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import app.diskcache.CallbackDispatcher
import app.util4.AppUtils
import app.util4.DeviceIdProvider

class RegisterClickListener(
    private val activity: RegisterActivity,
    private val mode: Int,
) : View.OnClickListener {


    override fun onClick(v: View) {
        when (mode) {

            0 -> {
                onClick0(v)
            }
            1 -> {
                onClick1(v)
            }
            2 -> {
                onClick2(v)
            }
            3 -> {
                onClick3(v)
            }
            4 -> {
                onClick4(v)
            }
            5 -> {
                onClick5(v)
            }
            6 -> {
                onClick6(v)
            }
            7 -> {
                onClick7(v)
            }
        }

        // Tracking runs after the action, so it still happens when an action returns early or the
        // mode matches no branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }




    private fun onClick0(v: View) {
        this.activity.finish()
    }



    private fun onClick1(v: View) {
        val a= this.activity
        // An empty list starts a load of defaults and opens no dialog, so the user has to tap
        // again after loading ends.
        if (a.countryCodes.isEmpty()) {
            a.registerViewModel.loadDefaults()
            return@onClick1
        }
        // The chosen code goes back through RegisterActivityCallback with mode 7.
        XPopup.Builder(a)
            .asCustom(
                LoginCountryCodeDialog(
                    activity = a,
                    locales = a.countryCodes,
                    selectedDialCode = a.countryCode,
                    onConfirm = RegisterActivityCallback(a, 7)
                )
            )
            .show()
    }




    private fun onClick2(v: View) {
        val a= this.activity
        // Flipping the flag alone changes no view; updateModeUi must follow so the inputs match
        // the new mode.
        a.emailMode = !a.emailMode
        a.updateModeUi()
    }




    private fun onClick3(v: View) {
        val a= this.activity
        a.validateAccount()
            ?.let { acc ->
                if ("zh_CN" in listOf("zh_CN")) {
                    // The dialog gets a CallbackDispatcher that carries the activity and the
                    // validated account.
                    val dialog = CaptchaShowDialog(
                        a,
                        CallbackDispatcher(14, a, acc)
                    )
                    // Back presses and outside touches cannot close this dialog, and it is
                    // destroyed on dismiss, so each tap builds a new one.
                    XPopup.Builder(a)
                        .isDestroyOnDismiss(true)
                        .dismissOnBackPressed(false)
                        .dismissOnTouchOutside(false)
                        .hasShadowBg(false)
                        .asCustom(dialog)
                        .show()
                } else {
                    // This path skips the dialog and sends the code at once with null as the
                    // second argument.
                    a.sendCode(acc, null)
                }
            }
    }




    private fun onClick4(v: View) {
        val a= this.activity
        // The third argument is true for the main password field and false for the confirm field.
        a.togglePasswordVisibility(
            a.binding.etPassword,
            a.binding.ivTogglePassword,
            true
        )
    }




    private fun onClick5(v: View) {
        val a= this.activity
        a.togglePasswordVisibility(
            a.binding.etConfirmPassword,
            a.binding.ivToggleConfirmPassword,
            false
        )
    }




    private fun onClick6(v: View) {
        val a= this.activity
        // This guard drops repeat taps while isLoading is true; the flag is set further down just
        // before the request.
        if (a.isLoading) return@onClick6
        if (!a.isAgreementChecked.invoke()) {
            AppUtils.showToast(a.getString(R.string.err_register_agreement_required))
            return@onClick6
        }
        // An invalid account returns null from validateAccount and ends the tap before any field
        // is read.
        val account = a.validateAccount() ?: return@onClick6
        val nickname = a.binding.etAccount.text.toString()
        val password = a.binding.etPassword.text.toString()
        val confirmPassword = a.binding.etConfirmPassword.text.toString()

        // The first failing check wins. For example, "abc12345" passes with 8 characters, a letter
        // and a digit, "abcdefgh" fails for having no digit, and any 7-character password fails on
        // length.
        val errRes = when {
            nickname.isEmpty() -> R.string.err_reg_nickname_required
            password != confirmPassword -> R.string.err_reg_pwd_mismatch
            password.length !in 8..30 || password.none { it.isLetter() } || password.none { it.isDigit() } ->
                R.string.err_reg_pwd_invalid
            else -> null
        }

        if (errRes != null) {
            AppUtils.showToast(a.getString(errRes))
            return@onClick6
        }


        // The flag is set and the button refreshed before the request, so a second tap is blocked
        // from here on.
        a.isLoading = true
        a.updateSubmitButton()

        // Email mode sends no country code or invite code; phone mode adds the selected
        // countryCode and referralCode.
        if (a.emailMode) {

            a.codeViewModel.emailRegister(
                EmailRegisterParam(
                    email = account,
                    emailCode = nickname,
                    password = password,
                    deviceId = DeviceIdProvider.getDeviceId(a)
                )
            )
        } else {

            a.codeViewModel.register(
                RegisterParam(
                    countryCode = a.countryCode,
                    mobile = account,
                    smsCode = nickname,
                    password = password,
                    inviteCode = a.referralCode,
                    deviceId = DeviceIdProvider.getDeviceId(a)
                )
            )
        }
    }




    private fun onClick7(v: View) {
        val a= this.activity
        // A blank pending account leaves the clipboard unchanged and shows no toast.
        if (a.pendingAccount.isBlank()) return@onClick7
        KeyboardUtils.copyText(a.pendingAccount)
        AppUtils.showToast(a.getString(R.string.copy_success))
    }

}
