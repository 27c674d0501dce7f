/*
 * Shows a web page in a WebView under a toolbar that extends beneath the status bar. The URL
 * either comes straight from the intent or is looked up by CreatorViewModel for a config key. The
 * loading flag pairs each showing of the loading popup with one dismissal. pageLoaded stops
 * onPageFinished from dismissing it before the real URL has reached the WebView. Web file inputs
 * go through resultLauncher, and the pending ValueCallback waits in filePathCallback until a
 * result or onDestroy answers it.
 */
package com.talvatro.tianju.ui.activity

import android.content.res.Configuration
import android.net.Uri
import android.util.TypedValue
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.addCallback
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import app.databinding.WebViewBinding
import picture.gallery.StartActivityContract
import app.request.CreatorViewModel

class CustomServiceWebActivity : BaseActivity() {
    lateinit var binding: WebViewBinding
    val viewModel by lazy { CreatorViewModel() }
    var loading = false
    var pageLoaded = false
    /**
     * Set only while a chooser started by onShowFileChooser is open; the result launcher or
     * onDestroy answers it and clears it.
     */
    var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Chooses both the title and the config entry to load; any value other than kf_url or
     * agreement_privacy gets the user agreement title.
     */
    var configKey: String = "agreement_user"
    val resultLauncher = registerForActivityResult(StartActivityContract(0)) {
        // parseResult turns the chooser's result code and data into the URI array; a cancelled
        // chooser gives null, which still answers the WebView's request.
        filePathCallback?.onReceiveValue(
            WebChromeClient.FileChooserParams.parseResult(it.resultCode, it.data)
        )
        // Cleared so the same callback is never answered twice.
        filePathCallback = null
    }

    override fun createContentView(): View {
        applySystemBarStyle()
        binding = WebViewBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun initView() {
        setupImmersiveStatusBar()
        val typedValue = TypedValue()
        // Uses the theme's action bar height when the attribute resolves, otherwise a fixed
        // dimension resource.
        val actionBarHeight = if (theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            TypedValue.complexToDimensionPixelSize(typedValue.data, resources.displayMetrics)
        } else {
            resources.getDimensionPixelSize(2131099974)
        }
        // Extends the toolbar below the status bar
        ViewCompat.setOnApplyWindowInsetsListener(binding.contentLayout) { _, insets ->
            val statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            // Example: a 24 px status bar and a 56 px action bar give an 80 px toolbar whose top
            // 24 px are padding, so its content sits below the status bar.
            binding.toolbar.layoutParams.height = statusBarHeight + actionBarHeight
            binding.toolbar.setPadding(0, statusBarHeight, 0, 0)
            // The insets are returned unconsumed so child views still receive them.
            insets
        }
        // Asks for an insets pass now so the listener sizes the toolbar without waiting for the
        // next layout change.
        ViewCompat.requestApplyInsets(binding.contentLayout)
        val isDarkMode = (resources.configuration.uiMode and
                Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        // Dark status bar icons are requested only in light mode, matching the arrow colour chosen
        // below.
        setLightStatusBars(!isDarkMode)
        binding.toolbar.navigationIcon =
            ContextCompat.getDrawable(this, if (isDarkMode) R.mipmap.base_ic_arrow_back_white_24 else R.mipmap.base_ic_arrow_back_black_24)
        binding.toolbar.setNavigationOnClickListener { finish() }
        // System back goes through goBackOrFinish, so it steps back through page history first;
        // the toolbar arrow above finishes at once.
        onBackPressedDispatcher.addCallback(this) {
            goBackOrFinish()
        }
        with(binding.webView) {
            clearCache(true)
            clearHistory()
            clearFormData()
            isHorizontalScrollBarEnabled = false
            overScrollMode = View.OVER_SCROLL_NEVER
            settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
                useWideViewPort = true
                loadWithOverviewMode = true
            }
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    // A finished page dismisses the popup only once pageLoaded is set, that is,
                    // after a real URL has been handed to the WebView.
                    if (pageLoaded) {
                        dismissLoading()
                    }
                }
            }
            webChromeClient = object : WebChromeClient() {
                override fun onShowFileChooser(
                    webView: WebView?,
                    callback: ValueCallback<Array<Uri>>?,
                    fileChooserParams: FileChooserParams?
                ): Boolean {
                    // With no params no intent can be built, so false tells the WebView the
                    // request was not taken; returning true commits this code to answering
                    // callback later.
                    val chooserIntent = fileChooserParams?.createIntent() ?: return false
                    filePathCallback = callback
                    resultLauncher.launch(chooserIntent)
                    return true
                }
            }
        }
        // A non-blank direct_url takes priority over the config lookup; a value of only whitespace
        // falls through to the lookup.
        val directUrl = intent.getStringExtra("direct_url").orEmpty().trim()
        if (directUrl.isNotEmpty()) {
            val title = intent.getStringExtra("page_title").orEmpty()
            // An empty page_title keeps the title already in the layout.
            if (title.isNotEmpty()) {
                binding.titleView.text = title
            }
            if (!loading) {
                loading = true
                // Show the loading popup
                com.bumptech.glide.e_2.a0(this)
            }
            // Set before loading so this page's onPageFinished dismisses the popup.
            pageLoaded = true
            JSHookAop.loadUrl(binding.webView, directUrl)
            binding.webView.loadUrl(directUrl)
            // Returns early so no config request is made.
            return
        }

        // A missing extra falls back to the same agreement_user default as the field.
        configKey = intent.getStringExtra(EXTRA_CONFIG_KEY) ?: "agreement_user"
        binding.titleView.setText(
            when (configKey) {
                "kf_url" -> R.string.customer_service
                "agreement_privacy" -> R.string.privacy_agreement
                else -> R.string.user_agreement
            }
        )
        if (!loading) {
            loading = true
            // Show the loading popup
            com.bumptech.glide.e_2.a0(this)
        }
        // The URL comes back through detailResult in initData; the popup stays up until that page
        // finishes or commentList emits.
        viewModel.loadConfig(configKey)
    }

    override fun initData() {
        viewModel.detailResult.observe(this) {
            pageLoaded = true
            // pageLoaded is marked first so the onPageFinished that follows this load closes the
            // popup.
            binding.webView.loadUrl(it as String)
        }
        viewModel.commentList.observe(this) {
            // Every commentList emission dismisses the popup; only a failed Result also passes its
            // message to loge.
            dismissLoading()
            (it as? Result<*>)?.onFailure { throwable ->
                app.ui.toast.loge(throwable.message)
            }
        }
    }

    override fun onDestroy() {
        dismissLoading()
        // A chooser still pending gets null, so the WebView's request is answered before the view
        // is torn down.
        filePathCallback?.onReceiveValue(null)
        filePathCallback = null
        binding.webView.apply {
            JSHookAop.loadUrl(this, "about:blank")
            loadUrl("about:blank")
            stopLoading()
            // A plain WebViewClient replaces the override, so the blank page's onPageFinished no
            // longer calls back into this activity.
            webViewClient = WebViewClient()
            destroy()
        }
        super.onDestroy()
    }

    fun dismissLoading() {
        // The loading guard makes repeated calls, such as from onPageFinished and then onDestroy,
        // dismiss only once.
        if (!loading) {
            return
        }
        loading = false
        // Dismiss the loading popup
        com.bumptech.glide.e_2.t()
    }

    fun goBackOrFinish() {
        // Returns to the previous page while WebView history has one, and only then closes the
        // activity.
        if (binding.webView.canGoBack()) {
            binding.webView.goBack()
        } else {
            finish()
        }
    }

    private companion object {
        const val EXTRA_CONFIG_KEY = "config_key"
    }
}
