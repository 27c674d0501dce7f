/*
 * Shows a web page under a toolbar, using either a URL passed straight in the intent or one that
 * `CreatorViewModel` fetches for a config key. `binding` is lateinit, so `createContentView` must
 * run before `initView`, `initData` or `onDestroy` touch it. `initView` sets up insets, bars and
 * WebView settings, then either loads `direct_url` at once or titles the page from `config_key`
 * and asks the view model for that config. `initData` then loads the returned URL or dismisses the
 * loading popup. `loadingShown` keeps popup show and dismiss paired, and `directUrlLoaded` stops a
 * later config result from replacing a directly loaded page.
 */
package com.talvatro.tianju.ui.activity

import androidx.core.view.ViewCompat
import android.util.TypedValue
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.ui.callback.AppWebViewClient
import app.ui.callback.WebViewChromeClient
import com.bumptech.glide.e_2
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import app.databinding.WebViewBinding
import app.insets.WindowInsetsListener
import app.request.CreatorViewModel

class AgreementWebActivity : BaseActivity() {

    internal lateinit var binding: WebViewBinding
    private val viewModel: CreatorViewModel by lazy { CreatorViewModel() }
    /**
     * Stays "agreement_user" on the direct-URL path, because `initView` returns before reassigning
     * it.
     */
    internal var configKey = "agreement_user"
    /**
     * True while the loading popup is up; both show sites and `hideLoading` check it, so the popup
     * is never shown twice or dismissed twice.
     */
    private var loadingShown = false
    /**
     * Set only on the direct-URL path; the `detailResult` observer checks it and ignores any URL
     * that arrives afterwards.
     */
    var directUrlLoaded = false

    override fun createContentView(): View {
        initSystemBarStyle()
        val view = layoutInflater.inflate(R.layout.web_view, null, false)
        val root = view as ConstraintLayout
        // Tracks the lookup being tried, so the exception names the first absent view; for
        // example, a found toolbar with no titleView reports `R.id.titleView`.
        var missingId = R.id.toolbar
        val toolbar: Toolbar? = e_2.v(view, R.id.toolbar)
        if (toolbar != null) {
            missingId = R.id.titleView
            val titleView: TextView? = e_2.v(view, R.id.titleView)
            if (titleView != null) {
                missingId = R.id.webView
                val webView: WebView? = e_2.v(view, R.id.webView)
                if (webView != null) {
                    binding = WebViewBinding(root, root, toolbar, titleView, webView, 0)
                    return root
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun initView() {
        setupImmersiveStatusBar()

        val typedValue = TypedValue()
        // The toolbar height comes from the theme's actionBarSize and falls back to a dimension
        // resource when the theme does not resolve that attribute.
        val toolbarHeight = if (theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            TypedValue.complexToDimensionPixelSize(typedValue.data, resources.displayMetrics)
        } else {
            resources.getDimensionPixelSize(2131099974)
        }
        // Apply the window insets to the content and request them
        ViewCompat.setOnApplyWindowInsetsListener(binding.contentLayout, WindowInsetsListener(toolbarHeight, 1, this))
        ViewCompat.requestApplyInsets(binding.contentLayout)

        // Night mode inverts the chrome: status bar icons are not light-styled, and the light back
        // arrow is used so it shows on a dark toolbar.
        val isDarkMode = (resources.configuration.uiMode and
                android.content.res.Configuration.UI_MODE_NIGHT_MASK) ==
                android.content.res.Configuration.UI_MODE_NIGHT_YES
        setLightStatusBars(!isDarkMode)

        val navigationDrawable = if (isDarkMode) {
            R.drawable.ic_toolbar_arrow_back_light
        } else {
            R.drawable.ic_toolbar_arrow_back_dark
        }
        binding.toolbar.navigationIcon = ContextCompat.getDrawable(this, navigationDrawable)
        binding.toolbar.setNavigationOnClickListener {
            finish()
        }

        val webView = binding.webView
        webView.isHorizontalScrollBarEnabled = false
        webView.overScrollMode = android.view.View.OVER_SCROLL_NEVER
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
        }
        webView.webViewClient = AppWebViewClient(this, 0)
        webView.webChromeClient = WebViewChromeClient(this, 0)

        // The extra is trimmed, so a missing or whitespace-only value counts as empty and falls
        // through to the config-key path.
        val directUrl = intent.getStringExtra("direct_url")?.trim().orEmpty()
        if (directUrl.isNotEmpty()) {
            val pageTitle = intent.getStringExtra("page_title").orEmpty()
            if (pageTitle.isNotEmpty()) {
                binding.titleView.text = pageTitle
            }
            if (!loadingShown) {
                loadingShown = true
                // Show the loading popup
                e_2.a0(this)
            }
            // This branch returns early, so `loadConfig` is never called and the title is set only
            // when `page_title` is non-empty.
            directUrlLoaded = true
            val directWebView = binding.webView
            JSHookAop.loadUrl(directWebView, directUrl)
            directWebView.loadUrl(directUrl)
            return
        }

        // A missing extra defaults to the user agreement, and any unrecognised key also gets that
        // title but is still passed unchanged to `loadConfig`.
        configKey = intent.getStringExtra("config_key") ?: "agreement_user"
        binding.titleView.setText(
            when (configKey) {
                "agreement_privacy" -> R.string.agreement_privacy
                "kf_url" -> R.string.customer_service
                else -> R.string.agreement_user
            }
        )

        if (!loadingShown) {
            loadingShown = true
            // Show the loading popup
            e_2.a0(this)
        }
        viewModel.loadConfig(configKey)
    }

    override fun initData() {
        // A String result is trimmed and loaded unless a direct URL already owns the WebView, and
        // a blank one only dismisses the popup; null also dismisses it, and any other type is
        // ignored.
        viewModel.detailResult.observe(this) { result ->
            when (result) {
                is String -> {
                    if (!directUrlLoaded) {
                        val url = result.trim()
                        if (url.isNotEmpty()) {
                            binding.webView.loadUrl(url)
                        } else {
                            hideLoading()
                        }
                    }
                }

                null -> hideLoading()

                else -> Unit
            }
        }
        // Only a null value here is acted on, and it dismisses the popup; non-null values change
        // nothing.
        viewModel.commentList.observe(this) {
            if (it == null) hideLoading()
        }
    }

    fun hideLoading() {
        // The early return lets `onDestroy` and both observers call this repeatedly without
        // dismissing twice.
        if (!loadingShown) return
        loadingShown = false
        // Dismiss the loading popup
        e_2.t()
    }

    override fun onDestroy() {
        // The popup is dismissed first; the WebView is then blanked, stopped, given a plain
        // `WebViewClient` so later callbacks no longer go to `AppWebViewClient`, and destroyed
        // before `super.onDestroy()`.
        hideLoading()
        binding.webView.apply {
            JSHookAop.loadUrl(this, "about:blank")
            loadUrl("about:blank")
            stopLoading()
            webViewClient = android.webkit.WebViewClient()
            destroy()
        }
        super.onDestroy()
    }
}
