/*
 * Shows one system notification: its title, a formatted time and an HTML body rendered in a
 * WebView. Callers launch it through start(), which packs the fields into Intent extras. initView
 * reads those extras, fills the header, configures the WebView, wraps the body with
 * buildHtmlDocument and loads it, then records an open event. The id and title read there are kept
 * in fields so getPageExtras can report them. The content area's padding follows the system bars
 * and the keyboard, and onDestroy tears the WebView down before the activity's own teardown.
 */
package com.talvatro.tianju.ui.activity

import analytics.Analytics
import app.ui.callback.AppWebViewClient
import app.util4.AppUtils.formatShortTime
import android.content.Context
import android.content.Intent
import android.util.TypedValue
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebViewClient
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.databinding.ActivitySystemNotificationDetailBinding
import android.view.View
import kotlin.math.roundToInt

/**
 * 系统通知详情页
 * - 内容区使用 WebView 展示富文本（兼容 <video>/<img>）
 * - 内容区与软键盘/系统栏保持安全间距
 */
class SystemNotificationDetailActivity : BaseActivity() {

    /**
     * Assigned in createContentView; initView and onDestroy both read it, so createContentView
     * must run before either of them.
     */
    lateinit var binding: ActivitySystemNotificationDetailBinding

    /**
     * Stays empty until initView copies the notification id extra into it.
     */
    var notificationId: String = ""
    private var notificationTitle: String = ""

    /**
     * Adds only non-blank values, so before initView runs, or when the extras are missing, the map
     * is empty; for example, id "42" with an empty title gives just notification_id=42.
     */
    override fun getPageExtras(): Map<String, String> = buildMap {
        if (notificationId.isNotBlank()) {
            put("notification_id", notificationId)
        }
        if (notificationTitle.isNotBlank()) {
            put("notification_title", notificationTitle)
        }
    }

    /**
     * The bar style is applied before the layout is inflated, and the binding root becomes the
     * activity's content.
     */
    override fun createContentView(): View {
        applySystemBarStyle()
        binding = ActivitySystemNotificationDetailBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun initView() {
        // 工具栏高度（px）
        val tv = TypedValue()
        // Converts the theme's actionBarSize attribute to pixels, and falls back to the app's
        // toolbar_height dimension when the theme does not resolve it.
        val toolbarHeightPx = if (theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            TypedValue.complexToDimensionPixelSize(tv.data, resources.displayMetrics)
        } else {
            resources.getDimensionPixelSize(R.dimen.toolbar_height)
        }

        // 内容区与系统栏/键盘保持间距，视觉不触边
        val left = binding.contentLayout.paddingLeft
        // The layout's own padding is captured once, outside the listener, so each inset pass adds
        // to the base padding rather than stacking on the padding set by the previous pass.
        val top = binding.contentLayout.paddingTop
        val right = binding.contentLayout.paddingRight
        val bottom = binding.contentLayout.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(binding.contentLayout) { v, insets ->
            // 基础转换
            val dp = resources.displayMetrics.density
            // Extra bottom space of 10dp; at density 3.0 this is 30px.
            val extraIme = (10 * dp).roundToInt()

            // Asks for the system bars and the keyboard together, so with the keyboard open
            // bars.bottom covers the keyboard's height rather than only the navigation bar.
            val bars = insets.getInsets(
                WindowInsetsCompat.Type.systemBars() or
                    WindowInsetsCompat.Type.ime()
            )

            // Top example: base top 0 and a 72px status bar give top 72 with the keyboard hidden
            // and 0 with it shown; bottom always gets base + bars + extraIme.
            v.updatePadding(
                left = left + bars.left,
                // 键盘弹出时不需要顶部避让工具栏，由子 View 自己处理，这里只安全下移
                top = top + (if (insets.isVisible(WindowInsetsCompat.Type.ime())) 0 else bars.top),
                right = right + bars.right,
                bottom = bottom + bars.bottom + extraIme
            )
            // Consuming the insets keeps child views from padding themselves for the same bars a
            // second time.
            WindowInsetsCompat.CONSUMED
        }
        // Forces an inset dispatch so the listener runs even when the view was already attached
        // before it was registered.
        ViewCompat.requestApplyInsets(binding.contentLayout)

        // 状态栏图标样式：随深浅色切换（浅色主题用深色图标）
        val isDark = (resources.configuration.uiMode and
            android.content.res.Configuration.UI_MODE_NIGHT_MASK) ==
            android.content.res.Configuration.UI_MODE_NIGHT_YES
        // Light status bars (dark icons) are used only when the night mode bit is not set.
        setLightStatusBars(!isDark)
        // 自定义返回按钮图标：随深浅色切换
        val iconRes = if (isDark) com.talvatro.tianju.R.drawable.ic_arrow_left_white_24dp else com.talvatro.tianju.R.drawable.ic_arrow_left_black_24dp
        binding.toolbar.navigationIcon = ContextCompat.getDrawable(this, iconRes)
        // The toolbar's back icon just finishes this activity.
        binding.toolbar.setNavigationOnClickListener { finish() }

        // 读取参数
        val title = intent.getStringExtra(EXTRA_TITLE).orEmpty()
        val content = intent.getStringExtra(EXTRA_CONTENT).orEmpty()
        val createTime = intent.getStringExtra(EXTRA_CREATE_TIME).orEmpty()
        // A missing extra becomes an empty string through orEmpty, so getPageExtras will then skip
        // this key.
        notificationId = intent.getStringExtra(EXTRA_NOTIFICATION_ID).orEmpty()
        notificationTitle = title

        // 设置文本
        binding.titleText.text = title
        // The raw time string from the intent is passed to formatShortTime unchanged.
        binding.dateText.text = formatShortTime(createTime)

        // WebView 配置
        binding.webView.apply {
            isHorizontalScrollBarEnabled = false
            isVerticalScrollBarEnabled = false
            isNestedScrollingEnabled = false
            overScrollMode = View.OVER_SCROLL_NEVER
            // JavaScript and DOM storage are turned on so scripts inside the notification body can
            // run.
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            settings.useWideViewPort = true
            settings.loadWithOverviewMode = true
            // Lets the page load http resources even though the base URL is https.
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            // Navigation inside the WebView is handled by the app's own AppWebViewClient, built
            // with this activity.
            webViewClient = AppWebViewClient(this@SystemNotificationDetailActivity, 2)
            webChromeClient = android.webkit.WebChromeClient()
        }

        // 注入样式包裹 HTML，限制图片最大宽度，去除外边距，保持在容器内显示
        val html = content.trim()
        // Both branches wrap the body in the same styled document and use the same base URL, so an
        // empty body still loads an empty styled page; relative links in the body resolve against
        // that base URL.
        if (html.isEmpty()) {
            binding.webView.loadDataWithBaseURL(
                "https://api.notice.example/",
                buildHtmlDocument(""),
                "text/html",
                "UTF-8",
                null
            )
        } else {
            binding.webView.loadDataWithBaseURL(
                "https://api.notice.example/",
                buildHtmlDocument(html),
                "text/html",
                "UTF-8",
                null
            )
        }

        // Sent on every open; the title may be an empty string when the extra was missing.
        Analytics.track("NotificationOpen") {
            this["notification_title"] = title
        }
    }

    override fun initData() {}

    /**
     * Masking with 0xFFFFFF drops the alpha byte so the colour fits CSS #RRGGBB; for example,
     * 0xFFFFFFFF becomes "#FFFFFF". The CSS keeps images and media within the container width, and
     * the viewport meta turns off zooming.
     */
    private fun buildHtmlDocument(body: String): String {
        val textColor = String.format("#%06X", ContextCompat.getColor(this, R.color.white) and 0xFFFFFF)
        val linkColor = String.format("#%06X", ContextCompat.getColor(this, R.color.purple_500) and 0xFFFFFF)
        return """
            <!DOCTYPE html>
            <html>
            <head>
            <meta charset="UTF-8">
            <meta name="viewport" content="width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no">
            <style>
            * { box-sizing: border-box; }
            body {
              margin: 0;
              padding: 0;
              color: $textColor;
              background: transparent;
              font-size: 14px;
              line-height: 1.6;
              word-wrap: break-word;
              overflow-wrap: break-word;
            }
            img {
              max-width: 100% !important;
              height: auto !important;
              display: block;
              margin: 8px 0;
            }
            video, iframe {
              max-width: 100%;
            }
            a { color: $linkColor; text-decoration: none; }
            p { margin: 8px 0; }
            </style>
            </head>
            <body>$body</body>
            </html>
        """.trimIndent()
    }

    override fun onDestroy() {
        // Blanks the page and stops loading, then swaps in a plain WebViewClient so
        // AppWebViewClient gets no further callbacks, and destroys the WebView before calling
        // super.
        binding.webView.loadUrl("about:blank")
        binding.webView.stopLoading()
        binding.webView.webViewClient = WebViewClient()
        binding.webView.destroy()
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_TITLE = "extra_title"
        private const val EXTRA_CONTENT = "extra_content"
        private const val EXTRA_CREATE_TIME = "extra_create_time"
        private const val EXTRA_NOTIFICATION_ID = "extra_notification_id"

        /**
         * Null arguments are stored as null extras; initView turns them into empty strings.
         */
        fun start(context: Context, title: String?, content: String?, createTime: String?, notificationId: String?) {
            val intent = Intent(context, SystemNotificationDetailActivity::class.java).apply {
                putExtra(EXTRA_TITLE, title)
                putExtra(EXTRA_CONTENT, content)
                putExtra(EXTRA_CREATE_TIME, createTime)
                putExtra(EXTRA_NOTIFICATION_ID, notificationId)
            }
            context.startActivity(intent)
        }
    }
}
