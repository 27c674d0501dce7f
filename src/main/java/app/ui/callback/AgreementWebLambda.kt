/*
 * Acts as a one-argument callback for AgreementWebActivity. Action 0 loads the given URL in the
 * activity's WebView. Any other action hides the loading indicator, shows a toast and closes the
 * screen.
 */
package app.ui.callback

import android.net.Uri
import android.webkit.WebView
import app.util4.AppUtils
import com.talvatro.tianju.ui.activity.AgreementWebActivity
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop

class AgreementWebLambda(
    val activity: AgreementWebActivity,
    val action: Int
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (action) {
            0 -> {
                val url = "${p1 as String}?${"lang"}=${Uri.encode(AppUtils.getContentLanguage(activity))}"
                activity.directUrlLoaded = true
                activity.binding.webView.apply {
                    JSHookAop.loadUrl(this, url)
                    loadUrl(url)
                }
            }
            else -> {
                activity.hideLoading()
                AppUtils.showToast(activity.getString(2131886862))
                activity.finish()
            }
        }
    }
}
