/*
 * Chrome client shared by two web screens; mode selects the screen, and the held BaseActivity is
 * cast to it, so a mismatched activity throws ClassCastException. Mode 0 expects
 * AgreementWebActivity, and every other mode takes the CustomServiceWebActivity progress branch.
 * Progress hides the loading view once the page is flagged loaded and reaches 100. Only mode 1
 * handles file choosing itself; all other modes defer to WebChromeClient.
 */
package app.ui.callback

import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.ui.activity.AgreementWebActivity
import com.talvatro.tianju.ui.activity.CustomServiceWebActivity

internal class WebViewChromeClient(
    private val activity: BaseActivity,
    private val mode: Int,
) : WebChromeClient() {
    override fun onProgressChanged(webView: WebView?, progress: Int) {
        when (mode) {
            0 -> {
                val binding = activity as AgreementWebActivity
                if (binding.directUrlLoaded && progress >= 100) {
                    binding.hideLoading()
                }
            }
            else -> {
                val binding = activity as CustomServiceWebActivity
                if (binding.pageLoaded && progress >= 100) {
                    binding.dismissLoading()
                }
            }
        }
    }

    override fun onShowFileChooser(
        webView: WebView,
        callback: ValueCallback<Array<Uri>>,
        params: WebChromeClient.FileChooserParams,
    ): Boolean {
        return when (mode) {
            1 -> {
                val param = activity as CustomServiceWebActivity
                // A callback still pending from an earlier chooser is answered with null first, so
                // it is not left unanswered when replaced.
                param.filePathCallback?.onReceiveValue(null)
                param.filePathCallback = callback
                try {
                    // CATEGORY_OPENABLE limits the picker to content that can be opened as a
                    // stream. Returning true tells WebView that the callback will be answered
                    // later from the result launcher.
                    param.resultLauncher.launch(params.createIntent().apply { addCategory(Intent.CATEGORY_OPENABLE) })
                    true
                } catch (error: Exception) {
                    param.filePathCallback = null
                    callback.onReceiveValue(null)
                    false
                }
            }
            else -> super.onShowFileChooser(webView, callback, params)
        }
    }
}
