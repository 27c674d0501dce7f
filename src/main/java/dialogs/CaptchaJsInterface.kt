package dialogs

import android.webkit.JavascriptInterface
import com.talvatro.tianju.ui.popup.CaptchaShowDialog

/**
 * The bridge that the captcha page (assets/index.html) calls as `testInterface`: once the page's
 * check has passed it hands its verify parameter to the dialog's success callback and closes the
 * dialog, on the main thread.
 */
class CaptchaJsInterface(private val dialog: CaptchaShowDialog) {
    @JavascriptInterface
    fun getSlideData(param: String) {
        dialog.post {
            dialog.dismiss()
            dialog.onSuccess(param)
        }
    }
}
