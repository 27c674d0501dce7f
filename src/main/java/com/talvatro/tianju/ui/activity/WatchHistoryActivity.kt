/*
 * Shows the signed-in user's watch history as a paged list with three type tabs and a sliding
 * indicator. Tab clicks go through onTypeChanged, which restyles the tabs, clears the list and
 * reloads. Every load passes through loadHistoryData, which launches a coroutine tagged with a
 * request ID and cancels the previous one. Shared state includes currentType, the paging flags,
 * requestCounter and currentJob. onResume compares the stored user ID with the current one and
 * clears the list when they differ or no one is logged in. The selected tab is saved in the
 * instance state and restored before super.onCreate.
 */
package com.talvatro.tianju.ui.activity

import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.PlayRecordProvider
import kotlinx.coroutines.Job as CoroutineJob
import coroutines.CoroutineLauncher
import app.databinding.SearchResultBinding
import app.databinding.WatchHistoryBinding
import app.util.CursorUtil
import flow.StateFlowFactory
import app.ui.callback.ListItemClickAction
import app.ui.callback.WatchHistoryLifecycleLambda
import app.ui.callback.WatchHistoryLoadCoroutine
import app.util4.AppUtils
import app.util4.SessionManager
import com.bumptech.glide.c_2
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import kotlin.math.roundToInt

class WatchHistoryActivity : BaseActivity() {

    companion object {
        const val DEFAULT_VALUE = 0

        // 获取用户ID
        fun getUserId(): String {
            // Reads the value stored under the key "useId".
            return AppUtils.getString("useId")
        }
    }

    lateinit var binding: WatchHistoryBinding

    /**
     * Created with a null list, so it starts empty.
     */
    val historyAdapter = PlayRecordProvider(R.layout.item_recommend_drama, null)

    // 当前选择的类型
    var currentType = ""

    // 记录用户ID，用于检测用户变化
    var lastUserId = ""

    // 分页相关变量
    var currentPage = DEFAULT_VALUE + 1
    /**
     * Together with currentPage and hasMore, these are the paging state; in this file hasMore is
     * only read, and only to block load-more.
     */
    var totalPages = 0
    var hasMore = true

    // 请求自增计数器，用来区分最新请求
    var requestCounter = 0

    // 协程 Job，用来取消旧请求
    var currentJob: CoroutineJob? = null

    /**
     * A state flow that starts at 0.
     */
    val shouldReload = StateFlowFactory.create(DEFAULT_VALUE)

    val historyContent: SearchResultBinding
        get() = binding.historyContent

    override fun initData() {
        // Launched in lifecycleScope, so it is cancelled when the activity is destroyed.
        CoroutineLauncher.launch(lifecycleScope, null, null, WatchHistoryLifecycleLambda(this), 3)
    }

    override fun createContentView(): View {
        applySystemBarStyle()

        binding = WatchHistoryBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun initView() {
        setupImmersiveStatusBar()

        applyTopInset(binding.clRoot)

        // 根据系统主题设置状态栏文字颜色
        val isDarkMode = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                         Configuration.UI_MODE_NIGHT_YES
        setLightStatusBar(!isDarkMode)

        // 根据暗黑模式设置图标颜色
        if (isDarkMode) {
            // Only dark mode tints the icon; in light mode it keeps its own colors.
            binding.ivBack.setImageTintList(android.content.res.ColorStateList.valueOf(
                getColor(R.color.md_theme_onSurface)
            ))
        }

        binding.ivBack.setOnClickListener { v ->
            when (v) {
                binding.ivBack -> finish()
            }
        }

        // With no item animator, list replacements show without change animations.
        historyContent.recyclerView.setItemAnimator(null)

        c_2.u(
            historyContent.recyclerView,
            LinearLayoutManager(this),
            historyAdapter
        )

        // 添加底部视图
        val footView = layoutInflater.inflate(
            R.layout.foot_view,
            historyContent.recyclerView,
            false
        )
        // 设置底部视图的点击事件
        footView.findViewById<View>(R.id.footBtn).setOnClickListener {
            finish()
        }

        historyAdapter.addFooterView(footView)

        // 设置加载更多
        historyAdapter.loadMoreModule().setOnLoadMoreListener {
            loadHistoryData(isRefresh = false)
        }

        // 设置列表项点击事件
        CursorUtil.setOnItemClick(historyAdapter, ListItemClickAction(this, 18))


        historyContent.refreshLayout.setColorSchemeResources(R.color.pink_FF36A9)
        historyContent.refreshLayout.setOnRefreshListener {
            loadHistoryData(isRefresh = true)
        }

        // 设置标签切换点击事件
        historyContent.titleText.setOnClickListener {
            // Each tab maps to a fixed type string, and "" means all types.
            onTypeChanged("")
        }
        historyContent.emptyText.setOnClickListener {
            onTypeChanged("manju")
        }
        historyContent.subtitleText.setOnClickListener {
            onTypeChanged("broadcast_drama")
        }

        // 布局变化时更新指示器位置
        historyContent.container.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (right - left != oldRight - oldLeft) {
                updateIndicator()
            }
        }

        // 初始化标签样式
        updateTabStyles()
    }

    // 类型切换时的处理
    fun onTypeChanged(type: String) {
        // Clicking the tab that is already selected does nothing, so there is no clearing and no
        // reload.
        if (type == currentType) {
            return
        }

        // 更新当前类型
        currentType = type

        // 更新标签样式
        updateTabStyles()

        // 清空列表并滚动到顶部
        historyAdapter.setList(emptyList())
        // The list is emptied first, so items from the old type never show under the new tab.
        historyContent.recyclerView.scrollToPosition(0)

        // 重新加载数据
        loadHistoryData(isRefresh = true)
    }

    // 更新标签样式
    fun updateTabStyles() {
        val tabs = listOf(
            historyContent.titleText to "",           // 全部
            historyContent.emptyText to "manju",      // 短剧
            historyContent.subtitleText to "broadcast_drama" // 微短剧
        )

        // Selection, bold type and pink color all follow the same check, so exactly one tab
        // matches a known type.
        tabs.forEach { (textView, type) ->
            val isSelected = type == currentType
            textView.isSelected = isSelected
            textView.setTypeface(null, if (isSelected) Typeface.BOLD else Typeface.NORMAL)
            textView.setTextColor(ContextCompat.getColor(this,
                if (isSelected) R.color.pink_FF36A9 else R.color.unselected_text_color))
        }

        // 更新指示器位置
        historyContent.container.post {
            updateIndicator()
        }
    }

    // 更新指示器位置，使其在选中标签下居中
    fun updateIndicator() {
        // An unknown type places the indicator under the "all" tab.
        val selectedView = when(currentType) {
            "" -> historyContent.titleText
            "manju" -> historyContent.emptyText
            "broadcast_drama" -> historyContent.subtitleText
            else -> historyContent.titleText
        }

        // Parent left plus tab left plus half the width difference centers the indicator. For
        // example, with parent at 0, tab left 100, tab width 80 and indicator width 20, this gives
        // 100 + 30 = 130.
        val centerX = (selectedView.parent as View).left + selectedView.left +
                     (selectedView.width - historyContent.iconView.width) / 2f

        // Rounds to a whole pixel, e.g. 130.5 becomes 131.
        historyContent.iconView.x = centerX.roundToInt().toFloat()
    }

    override fun onResume() {
        super.onResume()

        // 用户未变化且已登录时，直接刷新
        if (lastUserId == WatchHistoryActivity.getUserId() && SessionManager.isLoggedIn()) {
            loadHistoryData(isRefresh = true)
            return
        }

        // 取消之前的加载请求
        requestCounter++
        currentJob?.cancel(null)

        // 清空数据
        historyAdapter.setList(emptyList())

        // 更新用户ID记录
        lastUserId = WatchHistoryActivity.getUserId()

        // 加载数据
        loadHistoryData(isRefresh = true)
    }

    fun loadHistoryData(isRefresh: Boolean) {
        // 未登录时只停止刷新
        if (!SessionManager.isLoggedIn()) {
            // Logged out: the spinner is stopped and nothing is requested.
            historyContent.refreshLayout.isRefreshing = false
            return
        }

        // 加载更多时，已有请求进行中或没有更多数据则跳过
        if (!isRefresh) {
            // Load-more is skipped while a request is active or once hasMore is false; a refresh
            // always proceeds.
            if (currentJob?.isActive == true || !hasMore) {
                return
            }
        }

        // 避免旧请求覆盖新页面
        val myRequestId = ++requestCounter

        // Type and user are copied now, so the coroutine keeps the values from launch time even if
        // a tab or the user changes.
        val currentType = this@WatchHistoryActivity.currentType
        val userId = WatchHistoryActivity.getUserId()
        // A refresh always asks for page 1; load-more asks for currentPage.
        val page = if (isRefresh) DEFAULT_VALUE + 1 else currentPage

        // 取消之前的加载请求
        currentJob?.cancel(null)

        currentJob = CoroutineLauncher.launch(
            lifecycleScope,
            null,
            null,
            WatchHistoryLoadCoroutine(isRefresh, this, page, currentType, myRequestId, userId),
            3
        )
    }

    // 数据保存和恢复
    override fun onSaveInstanceState(outState: Bundle) {
        // Stored before super, so it is written into the same bundle that super saves.
        outState.putString("history_type", currentType)
        super.onSaveInstanceState(outState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // 恢复标签选择状态
        currentType = savedInstanceState?.getString("history_type") ?: ""
        super.onCreate(savedInstanceState)
    }

}
