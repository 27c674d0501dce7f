/*
 * Runs one of three actions on the activity, picked by kind, when called with one argument. Kind 0
 * takes a URL string, fills in placeholders for the "kf_url" config key, marks the page as loaded
 * and loads it in the web view. Kind 1 hides the loading state, shows a toast and closes the
 * activity. Any other kind hands off to the activity's back-press handling.
 */
package app.ui.callback

import android.net.Uri
import app.util4.AppUtils
import com.talvatro.tianju.ui.activity.CustomServiceWebActivity
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import kotlin.jvm.internal.Lambda

class CustomServiceCallback(@JvmField val activity: CustomServiceWebActivity, @JvmField val kind: Int) : Lambda<Unit>(1), Function1<Any?, Unit> {
    override fun invoke(p1: Any?): Unit {
        when (this.kind) {
            0 -> {
                // The cast throws ClassCastException if kind 0 is called with anything other than
                // a String.
                var url = p1 as String
                if (this.activity.configKey == "kf_url") {
                    // Both values are URL-encoded before "{token}" and "{lang}" are replaced. The
                    // "&t=" timestamp is added after a plain concatenation, so the URL must
                    // already carry a query string for it to become a parameter.
                    url = url.replace("{token}", Uri.encode(AppUtils.getString2("Token"))).replace("{lang}", Uri.encode(AppUtils.getContentLanguage(this.activity))) + "&t=" + System.currentTimeMillis()
                }
                // The flag is set before the load starts, so it is already true while the page is
                // still loading.
                this.activity.pageLoaded = true
                val f = this.activity.binding.webView
                val f2 = f
                JSHookAop.loadUrl(f2, url)
                f2.loadUrl(url)
                return Unit
            }
            1 -> {
                val tx = this.activity
                tx.hideLoading()
                AppUtils.showToast(tx.getString(2131886862))
                this.activity.finish()
                return Unit
            }
            else -> {
                val url2 = this.activity
                url2.handleBackPress()
                return Unit
            }
        }
    }
}
