/*
 * Handles the three buttons of ResetPasswordVerifyActivity. Action 0 finishes. Action 1 issues a
 * call only when no countdown is running. Any other value submits the entered code. Both call
 * branches depend on isEmailMode, pairing each mode with its own call, result codes and error
 * handler. Every click is reported for tracking afterwards.
 */
package app.ui.callback

import android.view.View
import android.widget.EditText
import app.request.fetchByKeySuspend
import app.request.GetAgreementCall
import app.request.GetUserInfoCall
import app.request.RequestScope
import app.request.ResultObserver
import app.request.StateUpdateCallback
import app.request.stringRequestCoroutine
import app.request.ToastMessageHandler
import app.util4.AppUtils
import com.bumptech.glide.c_2
import com.talvatro.tianju.ui.activity.ResetPasswordVerifyActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class ResetPasswordVerifyClickListener(
    val activity: ResetPasswordVerifyActivity,
    val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> activity.finish()
            // While countingDown is true, taps do nothing, so repeated presses send no extra call.
            1 -> if (!activity.countingDown) {
                // Email mode uses GetAgreementCall with ResultObserver codes 28 and 29. Otherwise
                // it uses GetUserInfoCall with StateUpdateCallback codes 0 and 1.
                if (activity.isEmailMode) {
                    val viewModel = activity.viewModel
                    c_2.H(
                        viewModel,
                        GetAgreementCall(),
                        ResultObserver(viewModel, 28),
                        ResultObserver(viewModel, 29)
                    )
                } else {
                    val viewModel = activity.viewModel
                    c_2.H(
                        viewModel,
                        GetUserInfoCall(),
                        StateUpdateCallback(viewModel, 0),
                        StateUpdateCallback(viewModel, 1)
                    )
                }
            }
            else -> {
                // The input is trimmed and null becomes empty, so an empty field or one holding
                // only spaces gets the toast below instead of a request.
                val value = (activity.binding.d as EditText).text?.toString()?.trim().orEmpty()
                if (value.isBlank()) {
                    AppUtils.showToast(activity.getString(2131886894))
                } else if (activity.isEmailMode) {
                    // The trimmed value is captured by the suspend lambda. Email mode pairs
                    // ResultObserver code 4 with EMAIL_CODE_ERROR, and phone mode pairs code 5
                    // with SMS_CODE_ERROR.
                    val viewModel = activity.viewModel
                    c_2.G(
                        viewModel,
                        { fetchByKeySuspend(value) },
                        ResultObserver(viewModel, 4),
                        ToastMessageHandler.EMAIL_CODE_ERROR,
                        RequestScope.Global
                    )
                } else {
                    val viewModel = activity.viewModel
                    c_2.G(
                        viewModel,
                        { stringRequestCoroutine(value) },
                        ResultObserver(viewModel, 5),
                        ToastMessageHandler.SMS_CODE_ERROR,
                        RequestScope.Global
                    )
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
