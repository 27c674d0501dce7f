/*
 * Provides one WebViewClient for three activities, and action picks the behaviour: 0 for
 * AgreementWebActivity, 1 for CustomServiceWebActivity and 2 for SystemNotificationDetailActivity.
 * The activity passed in must match action, because the error and page-finished handlers cast it
 * to that type and throw ClassCastException otherwise.
 */
package app.ui.callback

import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.dispatch.DispatchTask
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.ui.activity.AgreementWebActivity
import com.talvatro.tianju.ui.activity.CustomServiceWebActivity
import com.talvatro.tianju.ui.activity.SystemNotificationDetailActivity
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop

class AppWebViewClient(
    val activity: BaseActivity,
    val action: Int
) : WebViewClient() {
    /**
     * In this request-based overload, only action 2 loads the URL in the same view itself and
     * returns true. Other actions use the default behaviour.
     */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        return if (action != 2) {
            super.shouldOverrideUrlLoading(view, request)
        } else {
            val url = request.url.toString()
            JSHookAop.loadUrl(view, url)
            view.loadUrl(url)
            true
        }
    }

    /**
     * The string overload works the other way round: actions 0 and 1 load the URL themselves and
     * return true, while action 2 uses the default.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        return when (action) {
            0, 1 -> {
                JSHookAop.loadUrl(view, url)
                view.loadUrl(url)
                true
            }
            else -> super.shouldOverrideUrlLoading(view, url)
        }
    }

    /**
     * Only main-frame failures hide the loading indicator, so a failed sub-resource leaves it
     * showing.
     */
    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        when (action) {
            0 -> {
                if (request.isForMainFrame) {
                    (activity as AgreementWebActivity).hideLoading()
                }
            }
            1 -> {
                if (request.isForMainFrame) {
                    (activity as CustomServiceWebActivity).dismissLoading()
                }
            }
            else -> super.onReceivedError(view, request, error)
        }
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        if (action == 2) {
            super.onPageFinished(view, url)
            // Posting DispatchTask code 16 runs it after this callback returns. Nothing is posted
            // when view is null.
            view?.post(
                DispatchTask(16, activity as SystemNotificationDetailActivity, view)
            )
        } else {
            super.onPageFinished(view, url)
        }
    }
}
