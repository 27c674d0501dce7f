/*
 * Shows a centered popup holding a WebView that loads the bundled asset page index.html, with
 * JavaScript and DOM storage on and caching off. The page can call into a CaptchaJsInterface that
 * is built with this dialog and registered under the name "testInterface". onSuccess is a public
 * property, so that interface can reach it through the dialog. The popup width is the real display
 * width less 32 dp.
 */
package com.talvatro.tianju.ui.popup

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.talvatro.tianju.R
import com.lxj.xpopup.core.CenterPopupView
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import dialogs.CaptchaJsInterface
import dialogs.CaptchaWebViewClient

@SuppressLint("ViewConstructor")
class CaptchaShowDialog(
    val mActivity: AppCompatActivity,
    val onSuccess: (Any) -> Any? // ✅ 校验通过回调
) : CenterPopupView(mActivity) {

    /**
     * Created on first use in p, with the activity as context, and sized to fill the popup box.
     */
    private val webViewLazy = lazy {
        WebView(mActivity).apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        }
    }
    private val webview by webViewLazy

    override fun getMaxWidth(): Int {
        // Try to get the actual display size using WindowManager
        val width: Int
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        if (wm == null) {
            width = ViewGroup.LayoutParams.MATCH_PARENT
        }else{
            val point = Point()
            wm.defaultDisplay.getRealSize(point)
            width = point.x   // Full device width
        }

        // Reduce 32dp from the width
        val px32 = (32 * context.resources.displayMetrics.density + 0.5f).toInt()
        return width - px32
    }

    override fun p() {
        val webview = webview
        // The page shows inside the dialog's box (view_alifytest).
        (popupImplView as ViewGroup).addView(webview)
        webview.setBackgroundColor(Color.TRANSPARENT)
        //水平滑动栏是否显示
        webview.isHorizontalScrollBarEnabled = false
        webview.setOverScrollMode(WebView.OVER_SCROLL_NEVER)
        val mWebSettings = webview.getSettings()
        // 设置是否启用调试
        WebView.setWebContentsDebuggingEnabled(true);
        mWebSettings.javaScriptEnabled = true //如果访问的页面中有JavaScript，则WebView必须设置支持JavaScript。
        mWebSettings.setUseWideViewPort(true) //将图片调整到适合WebView的大小
        mWebSettings.setLoadWithOverviewMode(true) // 缩放至屏幕的大小
        mWebSettings.setDomStorageEnabled(true)
        // LOAD_NO_CACHE makes each load fetch the page instead of reusing a cached copy.
        mWebSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        // 将 JavaScriptInterface 类添加到 WebView 中，并指定一个接口名称
        webview.addJavascriptInterface(CaptchaJsInterface(this), "testInterface")
        webview.webViewClient = CaptchaWebViewClient()

        JSHookAop.loadUrl(webview, "file:///android_asset/index.html")
        webview.loadUrl("file:///android_asset/index.html")
    }

    override fun getImplLayoutId() = R.layout.view_alifytest
    /**
     * Returns getMaxWidth, so the popup's width equals its maximum.
     */
    override fun getPopupWidth(): Int = maxWidth


}
