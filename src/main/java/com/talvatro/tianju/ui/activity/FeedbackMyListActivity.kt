/*
 * Shows the user's own feedback entries in a paged list with pull-to-refresh, load-more and three
 * status tabs. initView wires the toolbar, tabs and adapter, and initData subscribes to the view
 * model before asking for the first page. loadList turns the shared pageNum, pageSize and
 * statusFilter into request parameters, and the list observer either replaces or appends rows
 * based on pageNum. pageNum only advances after a full page arrives. reloadPending is set when the
 * submit screen opens and makes onResume refresh once on return.
 */
package com.talvatro.tianju.ui.activity

import com.talvatro.tianju.R
import androidx.core.view.ViewCompat
import android.content.Intent
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.FeedbackAdapter2 as FeedbackAdapter
import app.util4.AppUtils
import databinding.FeedbackMyListBinding as ShapeStateHolder
import app.request.FeedbackViewModel
import app.ui.callback.ActivityInsetsListener
import app.ui.callback.FeedbackMyListListener
import com.bumptech.glide.c_2
import com.talvatro.tianju.base.BaseActivity

/**
 * 我的反馈列表，支持按状态筛选
 */
class FeedbackMyListActivity : BaseActivity() {

    /**
     * Assigned in createContentView; every other method reads it, so that call must come first.
     */
    lateinit var binding: ShapeStateHolder
    private val viewModel by lazy { FeedbackViewModel() }

    /**
     * Set when the submit screen is opened and cleared in onResume, so returning refreshes exactly
     * once.
     */
    var reloadPending = false

    /**
     * Lazy, so every getAdapter call gets the same adapter instance.
     */
    private val adapterLazy = lazy { FeedbackAdapter(2131493061, null) }
    /**
     * Next page to request: reset to 1 on refresh and increased only after a full page arrives.
     */
    var pageNum = 1
    /**
     * A page shorter than this marks the end of the list.
     */
    val pageSize = 20

    // 当前筛选的状态，null 表示全部
    private var statusFilter: Int? = null

    fun getAdapter(): FeedbackAdapter{
        return  adapterLazy.value
    }

    override fun initData() {
        // With pageSize 20, a first page of 20 rows replaces the list, completes load-more and
        // sets pageNum to 2. A following page of 7 rows is appended and ends load-more, and
        // pageNum stays 2.
        viewModel.listLiveData.observe(this) { result ->
            binding.bottomRightSize.isRefreshing = false
            val list = result.data
            if (pageNum == 1) getAdapter().setList(list) else getAdapter().addData(list)
            if (list.size < pageSize) {
                getAdapter().loadMoreModule().loadMoreEnd(true)
            } else {
                getAdapter().loadMoreModule().loadMoreComplete()
                pageNum++
            }
        }
        // pageNum is left unchanged here, so the next load-more asks for the same page again.
        viewModel.errorLiveData.observe(this) {
            binding.bottomRightSize.isRefreshing = false
            getAdapter().loadMoreModule().loadMoreFail()
            AppUtils.showToast(it)
        }

        viewModel.loadInitialData()
        loadList(isRefresh = true)
    }

    fun loadList(isRefresh: Boolean){
        if (isRefresh) {
            pageNum = 1
            getAdapter().loadMoreModule().isEnableLoadMore = true
        }
        val params = hashMapOf(
            "pageNum" to pageNum.toString(),
            "pageSize" to pageSize.toString()
        )
        // The status key is sent only when a filter is chosen, and null means all statuses.
        statusFilter?.let { params["status"] = it.toString() }
        viewModel.loadMyFeedbackList(params)
    }

    fun setStatusFilter(status: Int?) {
        // Tapping the active tab again sends no duplicate request.
        if (statusFilter == status) return
        statusFilter = status
        updateStatusTabs()
        loadList(isRefresh = true)
    }

    fun updateStatusTabs() {
        val tabs = listOf(
            binding.leftEdge to binding.bottomRightCorner,
            binding.bottomLeftSize to binding.bottomLeftCorner,
            binding.topEdge to binding.topLeftSize
        )
        // 状态值对应的标签下标
        val activeIndex = when (statusFilter) {
            // The order of the tabs list matches the click handlers in initView: the first tab is
            // null, the second is 2 and the third is 3.
            2 -> 1
            3 -> 2
            else -> 0
        }
        tabs.forEachIndexed { index, (label, indicator) ->
            val isActive = index == activeIndex
            label.setTextColor(getColor(if (isActive) 2131034600 else 2131034601))
            label.typeface = if (isActive) android.graphics.Typeface.create("sans-serif-medium", android.graphics.Typeface.NORMAL) else android.graphics.Typeface.DEFAULT
            indicator.visibility = if (isActive) View.VISIBLE else View.INVISIBLE
        }
    }

    override fun createContentView(): View {
        applySystemBarStyle()
        binding = ShapeStateHolder.inflate(layoutInflater)
        return binding.root
    }

    override fun initView() {

        // Uses the theme's action bar height if it resolves, otherwise a dimension resource.
        val actionBarHeight = TypedValue().let {
            if (theme.resolveAttribute(android.R.attr.actionBarSize, it, true)) {
                TypedValue.complexToDimensionPixelSize(it.data, resources.displayMetrics)
            } else {
                resources.getDimensionPixelSize(2131099974)
            }
        }

        // 根据系统栏设置根布局内边距
        val toolbarPaddingLeft = binding.topRightCorner.paddingLeft
        val toolbarPaddingTop = binding.topRightCorner.paddingTop
        val toolbarPaddingRight = binding.topRightCorner.paddingRight
        val toolbarPaddingBottom = binding.topRightCorner.paddingBottom
        // The toolbar's own padding is read before any insets pass and is handed to the listener
        // together with the action bar height.
        ViewCompat.setOnApplyWindowInsetsListener(binding.topRightCorner, ActivityInsetsListener(toolbarPaddingLeft, toolbarPaddingTop, toolbarPaddingRight, toolbarPaddingBottom, this, actionBarHeight, 4))
        ViewCompat.requestApplyInsets(binding.topRightCorner)
        setLightStatusBars(false)

        binding.rightEdge.setNavigationOnClickListener {
            finish()
        }
        // 提交反馈
        binding.bottomEdge.setOnClickListener {
            // Flags a refresh for when this screen resumes after the new feedback is submitted.
            reloadPending = true
            startActivity(Intent(this, FeedbackActivity::class.java))
        }

        //列表对象
        c_2.u(binding.recyclerView, LinearLayoutManager(this), getAdapter())

        getAdapter().setOnItemClickListener(FeedbackMyListListener(this))

        val headerView = LayoutInflater.from(this).inflate(2131492991, binding.recyclerView, false)
        val ivHead = headerView.findViewById<View>(R.id.ivHead)
        ivHead.setOnClickListener {}
        getAdapter().setEmptyView(headerView)
        // 设置加载更多事件
        getAdapter().loadMoreModule().setOnLoadMoreListener(FeedbackMyListListener(this))
        // 设置颜色
        binding.bottomRightSize.setColorSchemeResources(2131035461)
        // 设置下拉刷新事件
        binding.bottomRightSize.setOnRefreshListener(FeedbackMyListListener(this))

        // These filter values must match the when mapping in updateStatusTabs.
        binding.leftEdge.setOnClickListener {
            setStatusFilter(null)
        }
        binding.bottomLeftSize.setOnClickListener {
            setStatusFilter(2)
        }
        binding.topEdge.setOnClickListener {
            setStatusFilter(3)
        }

        // Highlights the tab for the current filter, which starts as null, so the first tab is
        // highlighted.
        updateStatusTabs()
    }


    override fun onResume() {
        super.onResume()
        if (reloadPending) {
            reloadPending = false
            loadList(isRefresh = true)
        }
    }

    companion object {
    }
}
