/*
 * Runs one-second countdowns whose tick and finish behaviour depends on kind and on the object
 * held in target. Kinds 0 to 3 run 60 seconds on the send-code label of the forgot-password,
 * login, register and reset-verify screens, then restore the send-code text and re-enable the
 * label. Kind 4 runs 5 seconds on the splash skip label, then navigates to main. Kind 5 runs 3
 * seconds on the reward popup, then dismisses it.
 */
package app.ui.callback

import android.os.CountDownTimer
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.ui.activity.ForgetPasswordActivity
import com.talvatro.tianju.ui.activity.LoginActivity
import com.talvatro.tianju.ui.activity.RegisterActivity
import com.talvatro.tianju.ui.activity.ResetPasswordVerifyActivity
import com.talvatro.tianju.ui.activity.SplashActivity
import com.talvatro.tianju.ui.popup.SeriesRewardSuccessPopup

class VerifyCountdownTimer : CountDownTimer {
    val kind: Int
    val target: Any

    /**
     * kind must match the activity type (0 ForgetPassword, 1 Login, 2 Register, 3
     * ResetPasswordVerify), because onTick and onFinish cast target by kind; a mismatched pair
     * throws ClassCastException.
     */
    constructor(activity: BaseActivity, kind: Int) : super(60000L, 1000L) {
        this.kind = kind
        target = activity
    }

    constructor(activity: SplashActivity) : super(5000L, 1000L) {
        kind = 4
        target = activity
    }

    constructor(popup: SeriesRewardSuccessPopup) : super(3000L, 1000L) {
        kind = 5
        target = popup
    }
    override fun onFinish() {
        when (kind) {
            0 -> {
                val activity = target as ForgetPasswordActivity
                activity.binding.titleView.text = activity.getString(R.string.register_send_code)
                activity.binding.titleView.isEnabled = true
            }

            1 -> {
                val activity = target as LoginActivity
                activity.loginLayoutBinding.valueView.text = activity.getString(R.string.register_send_code)
                activity.loginLayoutBinding.valueView.isEnabled = true
            }

            2 -> {
                val activity = target as RegisterActivity
                activity.binding.tvSendCode.text = activity.getString(R.string.register_send_code)
                activity.binding.tvSendCode.isEnabled = true
            }

            3 -> {
                val it = target as ResetPasswordVerifyActivity
                it.countingDown = false
                (it.binding.f as TextView).isEnabled = true
                (it.binding.f as TextView).text = it.getString(R.string.register_send_code)
                (it.binding.f as TextView).setTextColor(ContextCompat.getColor(it, R.color.loginDarkHint))
            }

            4 -> {
                (target as SplashActivity).navigateToMain()
            }

            else -> {
                (target as SeriesRewardSuccessPopup).dismiss()
            }
        }
    }

    override fun onTick(millisUntilFinished: Long) {
        when (kind) {
            // Kinds 0 to 3 round the remaining time down: 59,400 ms shows "59s".
            0 -> {
                (target as ForgetPasswordActivity).binding.titleView.text = "${millisUntilFinished / 1000}s"
            }

            1 -> {
                (target as LoginActivity).loginLayoutBinding.valueView.text = "${millisUntilFinished / 1000}s"
            }

            2 -> {
                (target as RegisterActivity).binding.tvSendCode.text = "${millisUntilFinished / 1000}s"
            }

            3 -> {
                ((target as ResetPasswordVerifyActivity).binding.f as TextView).text = "${millisUntilFinished / 1000}s"
            }

            4 -> {
                // Rounds up and never shows less than 1: 4,001 ms gives 5, and a last tick at 200
                // ms gives 1, not 0.
                val remainingSecond = ((millisUntilFinished + 999L) / 1000L).toInt().coerceAtLeast(1)
                val activity = target as SplashActivity
                (activity.splashLayoutBinding.i as TextView).text =
                    activity.getString(R.string.splash_skip_timer, remainingSecond)
            }

            else -> {
                val v = target as SeriesRewardSuccessPopup

                // Rounds up like the splash label but has no minimum of 1; for example, 2,500 ms
                // shows 3.
                v.findViewById<TextView>(R.id.tvRewardCountdown).text =
                    v.context.getString(
                        R.string.series_reward_result_ad_has_been_played_successfully_countdown_format,
                        ((millisUntilFinished + 999) / 1000).toInt(),
                    )
            }
        }
    }
}
