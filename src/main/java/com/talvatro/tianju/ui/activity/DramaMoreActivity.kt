/*
 * Shows a paged list of series fetched from a path given in the url extra, below a header view and
 * a toolbar that extends beneath the status bar. loadPage builds the request URL with pageNum and
 * pageSize and hands it to DramaViewModel.requestUrl. Results arrive through commentLiveData and
 * go to an ActionCallback bound to this activity. requestPage is the next page to ask for:
 * loadPage(true) resets it to 1 and turns load-more back on, and the load-more listener raises it
 * before each call.
 */
package com.talvatro.tianju.ui.activity

import app.adapter.RankedSeriesAdapter
import android.content.res.Configuration
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import app.callbacks.ActionCallback
import app.factory.LiveDataObserver
import app.ui.callback.ListItemClickAction
import app.util.CursorUtil
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import app.request.DramaViewModel
import app.databinding.ToolbarListBinding as RecommendBinding

class DramaMoreActivity : BaseActivity() {
    lateinit var binding: RecommendBinding
    val dramaMoreViewModel by lazy { DramaViewModel() }
    val adapter by lazy { RankedSeriesAdapter(null) }

    var requestPage = 1
    /**
     * Updated only when a URL is actually built, so it can lag requestPage after a capped or
     * unparseable request.
     */
    var currentPage = 1

    override fun createContentView(): View {
        applySystemBarStyle()
        binding = RecommendBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun initView() {
        setupImmersiveStatusBar()
        val typedValue = TypedValue()
        val actionBarHeight = if (theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            TypedValue.complexToDimensionPixelSize(typedValue.data, resources.displayMetrics)
        } else {
            // Fallback when the theme has no action bar size attribute.
            resources.getDimensionPixelSize(2131099974)
        }
        // Extends the toolbar below the status bar
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            // Example: a 24 px status bar and a 56 px action bar give an 80 px toolbar with 24 px
            // of top padding.
            binding.toolbar.layoutParams.height = statusBarHeight + actionBarHeight
            binding.toolbar.setPadding(0, statusBarHeight, 0, 0)
            insets
        }
        ViewCompat.requestApplyInsets(binding.root)
        val isDarkMode = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        setLightStatusBars(!isDarkMode)
        binding.toolbar.navigationIcon = ContextCompat.getDrawable(this, if (isDarkMode) R.mipmap.base_ic_arrow_back_white_24 else R.mipmap.base_ic_arrow_back_black_24)
        binding.toolbar.setNavigationOnClickListener {
            finish()
        }
        // A missing title extra leaves the title blank.
        binding.titleView.text = intent.getStringExtra("title") ?: ""
        binding.recyclerView.run {
            layoutManager = LinearLayoutManager(
                this@DramaMoreActivity,
                RecyclerView.VERTICAL,
                false
            )
            adapter = this@DramaMoreActivity.adapter
        }
        // 添加头部
        val headerView = LayoutInflater.from(this)
            .inflate(R.layout.drama_more_header, binding.recyclerView, false)
        headerView.findViewById<View>(R.id.mb_more)
            .setOnClickListener {
            }
        // Added before the first load, so the header sits above every item.
        adapter.addHeaderView(headerView)

        // 配置加载更多
        adapter.loadMoreModule.setOnLoadMoreListener {
            // Raised before loadPage(false), which does not reset it, so each scroll to the end
            // asks for the next page.
            requestPage++
            loadPage(false)
        }
        CursorUtil.setOnItemClickListener(adapter, ListItemClickAction(this, 5))
        loadPage(true)
    }

    override fun initData() {
        // Each page of series comes to the shared list handler, which appends it and moves
        // requestPage on.
        dramaMoreViewModel.commentLiveData.observe(this, LiveDataObserver(ActionCallback(this, 16)))
    }

    fun loadPage(isLoad: Boolean) {
        var url = intent.getStringExtra("url").orEmpty().trim()
        // The extra is read again on every call; a blank value sends nothing, though load-more has
        // already raised requestPage.
        if (url.isBlank()) {
            return
        }

        if (isLoad) {
            requestPage = 1
            adapter.loadMoreModule.isEnableLoadMore = true
        }
        // Only one trailing slash is removed, so drama/hot/ becomes drama/hot and joins the base
        // with a single slash.
        if (url.endsWith("/")) {
            url = url.removeSuffix("/")
        }
        // Pages past 10 are never requested: once load-more raises requestPage to 11, calls return
        // without a request.
        if (requestPage <= 10) {
            "https://service.example/$url".toHttpUrlOrNull()?.let {
                currentPage = requestPage
                val httpUrl = it.newBuilder()
                    .setQueryParameter("pageNum", "$currentPage")
                    .setQueryParameter("pageSize", "100")
                    .build()
                dramaMoreViewModel.requestUrl(httpUrl.toString())
            }
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
