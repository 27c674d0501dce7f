/*
 * Lists system notifications, requested with messageType "1", with pull-to-refresh and paging.
 * loadNotifications posts a request for the current pageNum. The pageLiveData observer clears the
 * list when pageNum is 1, appends the rows, and either ends paging or advances pageNum. Refresh
 * resets pageNum to 1, and load more reuses whatever page is next. initData registers the observer
 * before making the first request, so the first page always has someone to handle it. Tapping a
 * row opens SystemNotificationDetailActivity with that row's fields.
 */
package com.talvatro.tianju.ui.activity

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.recyclerview.widget.LinearLayoutManager
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import app.databinding.RefreshBinding
import app.adapter.MessageAdapter
import app.request.MessageViewModel
import com.talvatro.tianju.network.bean.MyMessageBean
import kotlin.math.roundToInt

/**
 * 系统通知列表页
 * - messageType = 1：系统通知
 * - 列表 + 下拉刷新 + 上拉分页
 */
class SystemNotificationListActivity : BaseActivity() {

    lateinit var binding: RefreshBinding

    private val messageViewModel: MessageViewModel by lazy {
        MessageViewModel()
    }

    /**
     * Inflates rows from item_message; no initial data is passed in.
     */
    val adapter: MessageAdapter by lazy {
        MessageAdapter(R.layout.item_message, null)
    }

    /**
     * The next page to request; it is set to 1 on reset and raised only when a full page arrives.
     */
    var pageNum = 1
    /**
     * Page size sent to the server, and also the threshold that decides whether more pages may
     * exist.
     */
    val pageSize = 20

    override fun createContentView(): View {
        // 统一状态栏样式
        applySystemBarStyle()
        binding = RefreshBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun initView() {
        // 内容区与系统栏/键盘保持间距
        val tv = TypedValue()
        // Converts the theme's actionBarSize attribute to pixels, and falls back to toolbar_height
        // when the theme does not resolve it.
        val toolbarHeightPx = if (theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            TypedValue.complexToDimensionPixelSize(tv.data, resources.displayMetrics)
        } else {
            resources.getDimensionPixelSize(R.dimen.toolbar_height)
        }
        // Base padding is captured once so repeated inset passes do not accumulate.
        val left = binding.contentLayout.paddingLeft
        val top = binding.contentLayout.paddingTop
        val right = binding.contentLayout.paddingRight
        val bottom = binding.contentLayout.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(binding.contentLayout) { v, insets ->
            val dp = resources.displayMetrics.density
            // 10dp of extra bottom space; at density 2.0 this is 20px.
            val extraIme = (10 * dp).roundToInt()
            val bars = insets.getInsets(
                WindowInsetsCompat.Type.systemBars() or
                    WindowInsetsCompat.Type.ime()
            )
            // While the keyboard is visible the top inset is dropped; bottom covers the bars or
            // the keyboard plus extraIme.
            v.updatePadding(
                left = left + bars.left,
                // 键盘弹出时不需要顶部避让工具栏，由子 View 自己处理
                top = top + (if (insets.isVisible(WindowInsetsCompat.Type.ime())) 0 else bars.top),
                right = right + bars.right,
                bottom = bottom + bars.bottom + extraIme
            )
            // Consumed here so child views do not apply the same insets again.
            WindowInsetsCompat.CONSUMED
        }
        ViewCompat.requestApplyInsets(binding.contentLayout)
        // 状态栏图标样式：随深浅色切换（浅色主题用深色图标）
        val isDark = (resources.configuration.uiMode and
            android.content.res.Configuration.UI_MODE_NIGHT_MASK) ==
            android.content.res.Configuration.UI_MODE_NIGHT_YES
        setLightStatusBars(!isDark)

        // 自定义返回按钮图标：随深浅色切换
        val iconRes = if (isDark) com.talvatro.tianju.R.drawable.ic_arrow_left_white_24dp else com.talvatro.tianju.R.drawable.ic_arrow_left_black_24dp
        binding.toolbar.navigationIcon = ContextCompat.getDrawable(this, iconRes)
        binding.toolbar.setNavigationOnClickListener { finish() }

        // RecyclerView
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter

        // 空页面
        val emptyView = LayoutInflater.from(this)
            .inflate(R.layout.layout_empty, binding.recyclerView, false)
        // Tapping the empty image re-requests the current pageNum without resetting it.
        emptyView.findViewById<View>(R.id.ivEmpty).setOnClickListener {
            messageViewModel.postMessage(
                hashMapOf(
                    "pageNum" to pageNum.toString(),
                    "pageSize" to pageSize.toString(),
                    "messageType" to "1"
                )
            )
        }
        adapter.setEmptyView(emptyView)

        // 加载更多
        adapter.loadMoreModule.setOnLoadMoreListener {
            // Load more asks for pageNum, which the observer has already moved past the last full
            // page.
            loadNotifications(false)
        }

        // 下拉刷新
        binding.refreshLayout.setColorSchemeResources(R.color.purple_500)
        binding.refreshLayout.setOnRefreshListener {
            // Refresh resets paging to page 1, and the observer then clears the old rows.
            loadNotifications(true)
        }

        // 点击跳转详情
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.data[position] as MyMessageBean
            // The row is cast to MyMessageBean, and its nullable fields arrive in the detail
            // screen as empty strings.
            SystemNotificationDetailActivity.start(
                this,
                title = item.title,
                content = item.content,
                createTime = item.createTime,
                notificationId = item.messageId
            )
        }
    }

    override fun initData() {
        // The refresh spinner stops on every response, whichever page it is for.
        messageViewModel.pageLiveData.observe(this) {
            binding.refreshLayout.isRefreshing = false
            // Trace: pageNum 1 with 20 rows clears the list, adds 20 rows and moves to page 2;
            // page 2 with 7 rows appends them and ends paging, and pageNum stays 2.
            if (pageNum == 1) {
                adapter.data.clear()
                adapter.notifyDataSetChanged()
            }

            // A short page ends the list; a full one asks for the next page on load more.
            val rows = it?.rows.orEmpty()
            // Null rows are dropped before adding, but the end-of-list check below still counts
            // them.
            adapter.addData(rows.filterNotNull())
            if (rows.size < pageSize) {
                adapter.loadMoreModule.loadMoreEnd()
            } else {
                adapter.loadMoreModule.loadMoreComplete()
                pageNum++
            }
        }

        messageViewModel.statusLiveData.observe(this) { }

        // 首次加载
        loadNotifications(reset = true)
    }

    /**
     * Reset also re-enables load more, so paging resumes after an earlier loadMoreEnd.
     */
    fun loadNotifications(reset: Boolean) {
        if (reset) {
            pageNum = 1
            adapter.loadMoreModule.isEnableLoadMore = true
        }
        messageViewModel.postMessage(
            hashMapOf(
                "pageNum" to pageNum.toString(),
                "pageSize" to pageSize.toString(),
                "messageType" to "1"
            )
        )
    }
}
