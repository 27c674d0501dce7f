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
import extensions.observe
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import app.request.DramaViewModel
import app.data.RecommendBinding

class DramaMoreActivity : BaseActivity() {
    lateinit var binding: RecommendBinding
    val dramaMoreViewModel by lazy { DramaViewModel() }
    val adapter by lazy { RankedSeriesAdapter(this) }

    /**
     * requestPage is the page to ask for next. currentPage is the page last actually sent.
     */
    var requestPage = 1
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
            resources.getDimensionPixelSize(2131099974)
        }
        // Extends the toolbar below the status bar
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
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
        adapter.addHeaderView(headerView)

        // 配置加载更多
        adapter.loadMoreModule.setOnLoadMoreListener {
            // Advances before requesting, so the first load-more asks for page 2.
            requestPage++
            loadPage(false)
        }
        adapter.observe { _, _, _ ->
        }
        loadPage(true)
    }

    override fun initData() {
        dramaMoreViewModel.historyLiveData.observe(this) {
            hideEmpty()
            it.onSuccess { data ->
                val map = linkedMapOf<String, List<DataEntity>>()
                val total = data?.total ?: 0
                data?.rows?.apply {
                    var index = 0
                    forEachIndexed { i, datasEntity ->
                        datasEntity.episodeIndex = "${i + 1}"
                        if (datasEntity.updateTime.isNullOrEmpty()) {
                            datasEntity.subTitle = "共${total}集/共${datasEntity.episodeNum}集"
                        } else {
                            datasEntity.episodeIndex = datasEntity.updateTime
                        }
                        // Rows with no groupKey go into "播放列表1" and restart the shared index at 0.
                        val key = datasEntity.groupKey ?: run {
                            index = 0
                            "播放列表1"
                        }
                        datasEntity.currentIndex = index++
                        map.getOrPut(key) {
                            mutableListOf()
                        }.add(datasEntity)
                    }
                }
                Params.set("history", data?.bindHistory())
                // Layout is one TypeEntity first, then for each group a SectionEntity header
                // followed by its items.
                adapter.updateList(arrayListOf<ListItem>().apply {
                    add(TypeEntity())
                    map.forEach { (key, value) ->
                        add(SectionEntity(key))
                        value.forEach { dataEntity ->
                            add(ItemEntity(dataEntity))
                        }
                    }
                }, false)
            }.onFailure {
                it.loge()
                showEmpty()
            }
        }
    }

    fun loadPage(isLoad: Boolean) {
        var url = intent.getStringExtra("url").orEmpty().trim()
        if (url.isBlank()) {
            return
        }

        if (isLoad) {
            requestPage = 1
            // A fresh load resets to page 1 and re-enables load-more.
            adapter.loadMoreModule.isEnableLoadMore = true
        }
        if (url.endsWith("/")) {
            // removeSuffix strips one trailing slash, e.g. "list/hot/" becomes "list/hot".
            url = url.removeSuffix("/")
        }
        // Pages past 10 are never requested, capping the list at 10 × 100 = 1000 rows. An
        // unparseable URL sends nothing.
        if (requestPage <= 10) {
            "https://service.example/$url".toHttpUrlOrNull()?.let {
                currentPage = requestPage
                // setQueryParameter replaces any pageNum or pageSize already in the URL.
                val httpUrl = it.newBuilder()
                    .setQueryParameter("pageNum", "$currentPage")
                    .setQueryParameter("pageSize", "100")
                    .build()
                dramaMoreViewModel.requestUrl(httpUrl.toString())
            }
        }
    }

    companion object {
        /** The constant that the list click handlers (ListItemClickAction) touch first. */
        const val DEFAULT_INDEX = 0
    }
}
