/*
 * Handles the boolean result of each step on the password-reset verification screen. Mode 0
 * follows a code send: on success it shows a toast, disables and grays the send view, and starts a
 * fresh VerifyCountdownTimer. Every other mode follows verification: on success it opens
 * ResetPasswordActivity through the activity's result launcher, passing the entered code and the
 * email flag. A false result does nothing in any mode.
 */
package app.ui.callback

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.util4.AppUtils
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.ResetPasswordActivity
import com.talvatro.tianju.ui.activity.ResetPasswordVerifyActivity

internal class ResetVerifyCallback(
    private val activity: ResetPasswordVerifyActivity,
    private val mode: Int,
) : Function1<Boolean, Unit> {
    override operator fun invoke(success: Boolean) {
        when (mode) {
            0 -> {
                if (success) {
                    AppUtils.showToast(activity.getString(R.string.send_sms_ok))
                    activity.countingDown = true
                    (activity.binding.f as TextView).isEnabled = false
                    (activity.binding.f as TextView).setTextColor(ContextCompat.getColor(activity, R.color.default_gray))
                    // Any running timer is cancelled before the new one replaces it, so an older
                    // countdown does not keep updating the view alongside the new one.
                    activity.countDownTimer?.cancel()
                    val timer = VerifyCountdownTimer(activity, 3)
                    timer.start()
                    activity.countDownTimer = timer
                }
            }
            1 -> {
                if (success) {
                    // The code is trimmed and falls back to an empty string when the field has no
                    // text, so the extra is never null.
                    val code = (activity.binding.d as EditText).text?.toString()?.trim().orEmpty()
                    val intent = Intent(activity, ResetPasswordActivity::class.java)
                        .putExtra("sms_code", code)
                        .putExtra("is_email_verify", activity.isEmailMode)
                    activity.activityResultLauncher.launch(intent)
                }
            }
            else -> {
                // Identical to mode 1; any remaining mode value also leads to the reset screen.
                if (success) {
                    val code = (activity.binding.d as EditText).text?.toString()?.trim().orEmpty()
                    val intent = Intent(activity, ResetPasswordActivity::class.java)
                        .putExtra("sms_code", code)
                        .putExtra("is_email_verify", activity.isEmailMode)
                    activity.activityResultLauncher.launch(intent)
                }
            }
        }
    }
}
