/*
 * Receives untyped results for the forgot-password screen, one instance per kind, and casts each
 * value to the type that kind expects. A value of any other type throws ClassCastException. Kind 0
 * stores the country list, kind 1 restarts the countdown after a successful result, and kind 2
 * closes the screen on success. Any other kind applies the chosen locale's dialing code.
 */
package app.ui.callback

import com.talvatro.tianju.network.bean.LocaleBean
import com.talvatro.tianju.ui.activity.ForgetPasswordActivity
import app.util4.AppUtils

/**
 * ForgetPasswordActivity 中各个数据回调，按 [kind] 区分。
 */
class ForgetPasswordCallback(
    val activity: ForgetPasswordActivity,
    val kind: Int
) : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        when (kind) {
            0 -> {
                activity.countryList = it as List<LocaleBean>
            }
            1 -> {
                if (it as Boolean) {
                    AppUtils.showToast(activity.getString(2131887042))
                    // The old timer is cancelled first so two timers never update the same view.
                    activity.countdownTimer?.cancel()
                    // The view is disabled and shows "60s" at once, before the new timer's first
                    // tick.
                    activity.binding.titleView.setEnabled(false)
                    activity.binding.titleView.setText("60s")
                    // 重新开始倒计时
                    val timer = VerifyCountdownTimer(activity, 0)
                    timer.start()
                    activity.countdownTimer = timer
                }
            }
            2 -> {
                if (it as Boolean) {
                    AppUtils.showToast(activity.getString(2131886560))
                    activity.finish()
                }
            }
            else -> {
                val locale = it as LocaleBean
                // A null code is treated as empty.
                val countryCode = locale.countryCode ?: ""
                // 非空的区号统一以 "+" 开头
                activity.countryCode = if (countryCode.isNotEmpty()) {
                    if (countryCode.startsWith("+")) countryCode else "+$countryCode"
                } else {
                    ""
                }
                activity.binding.subtitleView.setText(activity.countryCode)
            }
        }
    }
}
