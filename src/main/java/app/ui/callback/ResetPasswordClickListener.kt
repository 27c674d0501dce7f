/*
 * Handles the back and submit buttons of ResetPasswordActivity. Action 0 finishes the screen. Any
 * other action checks the new password and its confirmation. It then builds an email-reset or
 * change-password parameter, depending on isEmailVerify, and passes it with two callbacks and
 * RequestScope.Global to one shared helper call.
 */
package app.ui.callback

import android.view.View
import android.widget.EditText
import app.request.changePasswordSuspend
import app.request.RequestScope
import app.request.ResultObserver
import app.request.StateUpdateCallback
import app.request.UpdatePasswordByEmailRequest
import app.util4.AppUtils
import com.bumptech.glide.c_2
import com.talvatro.tianju.network.param.ChangePasswordParam
import com.talvatro.tianju.network.param.UpdatePasswordByEmailParam
import com.talvatro.tianju.ui.activity.ResetPasswordActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class ResetPasswordClickListener(
    val activity: ResetPasswordActivity,
    val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> activity.finish()
            else -> {
                // A null text becomes an empty string, which then fails the length check instead
                // of throwing.
                val pw = (activity.binding.etNewPassword as EditText).text?.toString().orEmpty()
                val confirm = (activity.binding.etConfirmPassword as EditText).text?.toString().orEmpty()
                // Password must be 8..30 characters and contain at least one letter and one digit
                if (pw.length !in 8..30 || !pw.any { it.isLetter() } || !pw.any { it.isDigit() }) {
                    // The checks run in order, so only the first problem is shown. For example,
                    // "abcdefgh" has no digit and gets this toast even when the confirmation also
                    // differs.
                    AppUtils.showToast(activity.getString(2131887011))
                } else if (pw != confirm) {
                    // The comparison is exact and nothing is trimmed, so a trailing space in
                    // either field makes them differ.
                    AppUtils.showToast(activity.getString(2131887012))
                } else if (activity.isEmailVerify) {
                    // The email path wraps the password and smsCode in UpdatePasswordByEmailParam
                    // and pairs it with StateUpdateCallback codes 9 and 10.
                    val viewModel = activity.viewModel
                    val param = UpdatePasswordByEmailParam(pw, activity.smsCode)
                    c_2.G(
                        viewModel,
                        UpdatePasswordByEmailRequest(param),
                        StateUpdateCallback(viewModel, 9),
                        StateUpdateCallback(viewModel, 10),
                        RequestScope.Global
                    )
                } else {
                    // The other path puts the same values in ChangePasswordParam inside a suspend
                    // lambda, with ResultObserver codes 2 and 3.
                    val viewModel = activity.viewModel
                    val param = ChangePasswordParam(pw, activity.smsCode)
                    c_2.G(
                        viewModel,
                        { changePasswordSuspend(param) },
                        ResultObserver(viewModel, 2),
                        ResultObserver(viewModel, 3),
                        RequestScope.Global
                    )
                }
            }
        }
        // Tracking runs for every action, including after validation toasts.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
