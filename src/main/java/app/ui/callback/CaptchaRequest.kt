package app.ui.callback

/** What the login screen does once the captcha step has passed. */
enum class CaptchaRequest {
    /** Send a login code to the phone. */
    GET_SMS_CODE,

    /** Send a login code to the e-mail address. */
    GET_EMAIL_CODE,

    /** Log in with account and password. */
    PASSWORD_LOGIN,
}
