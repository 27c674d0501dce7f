/*
 * Passes the captcha result, which must be a String, to performLogin together with the account,
 * handler and token captured at construction.
 */
package app.ui.callback

import com.talvatro.tianju.ui.activity.LoginActivity

class CaptchaCallback(
    val activity: LoginActivity,
    val account: String,
    val handler: CaptchaRequest,
    val token: String
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        val captchaParam = p1 as String
        activity.performLogin(account, handler, token, captchaParam)
    }
}
