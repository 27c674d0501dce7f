/*
 * Shows a paged reward list split into time-range tabs. initView wires the RecyclerView, the
 * load-more listener and the fixed first tab, then initData starts the first page request and
 * launches RewardSummaryLoader and RewardListLoader. Every page request goes through loadData,
 * which reads the shared pageNum, selectedIndex and scopes to build parameters for
 * RewardPageLoader. selectTab switches the active tab and forces a refresh, and populateScopeTabs
 * rebuilds the tab row after the fixed first tab.
 */
package com.talvatro.tianju.ui.activity

import android.content.res.Configuration
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.RewardAdapter
import app.ui.callback.RewardListLoader
import app.ui.callback.RewardPageLoader
import app.ui.callback.RewardSummaryLoader
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.network.bean.CreatorDataScopeBean
import app.databinding.MyRewardBinding
import app.holder.TaggedHolder
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.media.DefaultSessionHandler as LoadingCallback

class MyRewardActivity : BaseActivity() {

    /**
     * Page number of the next request; loadData resets it to 1 on refresh and copies it into each
     * request.
     */
    var pageNum = 1
    lateinit var binding: MyRewardBinding
    private var dataJob: Job? = null
    /**
     * Tracks the latest page request so a refresh can cancel it and a load-more can be skipped
     * while it runs.
     */
    private var pageJob: Job? = null
    lateinit var loadService: TaggedHolder

    val adapter: RewardAdapter = RewardAdapter(R.layout.item_my_reward, null, 0)

    /** 各分栏对应的时间区间；索引 0 为 null，请求时不带起止时间参数 */
    var scopes: List<CreatorDataScopeBean?> = listOf(null)
    private val tabViews = ArrayList<TextView>()
    /**
     * Index into both tabViews and scopes; 0 is the fixed title tab.
     */
    var selectedIndex = 0
    /**
     * Bumped once per loadData call, so each request gets a distinct increasing id, e.g. a refresh
     * after two earlier loads gets id 3.
     */
    var requestCounter = 0

    override fun createContentView(): View {
        applySystemBarStyle()
        binding = MyRewardBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun initView() {
        applyTopInset(binding.root)
        // Masking uiMode keeps only the night bits, so comparing with UI_MODE_NIGHT_YES detects
        // the dark theme.
        val mode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        val nightMode = mode == Configuration.UI_MODE_NIGHT_YES
        setLightStatusBars(!nightMode)
        binding.toolbar.apply {
            navigationIcon = ContextCompat.getDrawable(
                this@MyRewardActivity,
                if (nightMode) R.drawable.take_money_back_w else R.drawable.take_money_back
            )
            setNavigationOnClickListener { finish() }
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        val recyclerView: View = binding.recyclerView
        val onReload: () -> Unit = { loadData(true) }
        // 通过 tag 保存重新加载回调
        recyclerView.setTag(R.id.reward_empty_btn, onReload)
        loadService = TaggedHolder.getInstance().register(recyclerView)
        adapter.loadMoreModule.setOnLoadMoreListener { loadData(false) }
        binding.titleView.apply {
            // The title view is registered as tab 0 before any scope tabs exist.
            tabViews.add(this as TextView)
            setOnClickListener { selectTab(0) }
        }
        updateTabStyles()
    }

    override fun initData() {
        loadData(refresh = true)
        dataJob?.cancel()
        dataJob = lifecycleScope.launch { RewardSummaryLoader(this@MyRewardActivity)() }
        lifecycleScope.launch { RewardListLoader(this@MyRewardActivity).load() }
    }

    fun loadData(refresh: Boolean) {
        // A load-more is dropped while a page request is still active; a refresh is never dropped
        // and cancels the running request instead.
        if (!refresh && pageJob?.isActive == true) return
        if (refresh) {
            pageJob?.cancel()
            pageNum = 1
            // Load-more stays off while a refresh is pending.
            adapter.loadMoreModule.isEnableLoadMore = false
            loadService.showCallback(LoadingCallback::class.java)
        }
        val loadId = ++requestCounter
        // The page is captured now so the launched loader keeps this request's page even if
        // pageNum changes later.
        val page = pageNum
        val params = hashMapOf<String, Any?>("pageNum" to "$page", "pageSize" to "20")
        val scope = scopes.getOrNull(selectedIndex)
        // Blank or missing bounds are omitted, so a null scope, as on tab 0, sends only pageNum
        // and pageSize.
        scope?.startTime?.takeIf { it.isNotBlank() }?.let { params["startTime"] = it }
        scope?.endTime?.takeIf { it.isNotBlank() }?.let { params["endTime"] = it }
        pageJob = lifecycleScope.launch { RewardPageLoader(params, this@MyRewardActivity, loadId, refresh, page)() }
    }

    fun selectTab(index: Int) {
        if (index < 0 || index >= tabViews.size) return
        // A scope tab whose time range is null cannot be selected.
        if (index > 0 && scopes[index] == null) return
        // Tapping the current tab again does nothing, so no redundant refresh is started.
        if (selectedIndex == index) return
        selectedIndex = index
        updateTabStyles()
        loadData(true)
    }

    fun updateTabStyles() {
        tabViews.forEachIndexed { i, tv ->
            val sel = (i == selectedIndex)
            tv.setBackgroundResource(if (sel) R.drawable.rule_selected else 0)
            tv.setTextColor(
                ContextCompat.getColor(
                    this,
                    if (sel) R.color.my_task_selected_text else R.color.my_task_unselected_text
                )
            )
            // Unselected tabs are dimmed to 40% opacity.
            tv.alpha = if (sel) 1f else 0.4f
            tv.isEnabled = true
        }
    }

    companion object {
        const val ZERO = 0

        /** 按 [list] 的次序在首个标签之后重建分栏标签。 */
        @JvmStatic
        fun populateScopeTabs(activity: MyRewardActivity, list: List<CreatorDataScopeBean>) {
            val bar = activity.binding.bottomBar
            // Child 0 stays as the title tab and every later child is removed, e.g. with 4
            // children this calls removeViews(1, 3).
            if (bar.childCount > 1) bar.removeViews(1, bar.childCount - 1)
            activity.tabViews.clear()
            activity.tabViews.add(activity.binding.titleView as TextView)
            val pad = activity.resources.getDimensionPixelSize(R.dimen.margin_7)
            for ((i, bean) in list.withIndex()) {
                val tv = TextView(activity).apply {
                    // -2 is WRAP_CONTENT for both width and height.
                    layoutParams = LinearLayout.LayoutParams(-2, -2)
                    text = bean.name.orEmpty()
                    textSize = 10f
                    setPadding(pad, pad, pad, pad)
                    // The index is offset by one because tab 0 is the title, so the first bean
                    // maps to tab 1 and scopes[1].
                    setOnClickListener { activity.selectTab(i + 1) }
                }
                activity.binding.bottomBar.addView(tv)
                activity.tabViews.add(tv)
            }
        }
    }
}
