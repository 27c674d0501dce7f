/*
 * Shows a creator's reward records as a paged list with a total-reward summary. The list is
 * filtered by settlement status tab, by a data scope carrying start and end times, and by a series
 * ID. createContentView builds the binding, initView wires the toolbar, list, tabs and scope strip
 * and registers the load-state manager, and initData starts the first records load, the summary
 * load and the scope fetch. Every filter change calls loadRecords(true), which cancels the running
 * job, rewinds pageNum and bumps requestId. Each response checks requestId, so only the newest
 * request updates the list, and pageNum advances only after a full page.
 */
package com.talvatro.tianju.ui.activity

import app.adapter.RewardAdapter as RewardRecordAdapter
import android.content.res.Configuration
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callback.LoadingCallback
import com.bumptech.glide.e_2
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.network.CreatorRepository
import com.talvatro.tianju.network.bean.CreatorDataScopeBean
import databinding.RewardRecordsBinding
import filter.DataScopeAdapter
import app.ui.adapter.OptionListAdapter as SeriesFilterAdapter
import java.util.ArrayList
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import loading.LoadStateManager

class CreatorRewardRecordsActivity : BaseActivity() {

    lateinit var binding: RewardRecordsBinding
    lateinit var loadService: LoadStateManager
    val recordAdapter = RewardRecordAdapter(2131493043, null, 0)

    var pageNum = 1
    /**
     * The setter is renamed on the JVM because the generated setSettleStatus would have the same
     * JVM signature as the setSettleStatus(Int?) method below. null means all records, and 0 and 1
     * are the values sent for the pending and settled tabs.
     */
    @set:JvmName("setSettleStatusValue")
    var settleStatus: Int? = null
    var seriesId: String? = null
    var selectedScopeIndex = 0
    /**
     * Index 0 is a null entry meaning no time range, so loadRecords adds no startTime or endTime
     * for it.
     */
    var scopes = listOf<CreatorDataScopeBean?>(null)
    /**
     * Picking a scope stores its index and reloads from page 1.
     */
    val scopeAdapter = DataScopeAdapter { index ->
        selectedScopeIndex = index
        loadRecords(true)
    }

    var userPageNum = 1
    var popupWindow: PopupWindow? = null
    var filterAdapter: SeriesFilterAdapter? = null
    var loadCount = 0
    var hasMore = false
    var loading = false
    /**
     * Incremented by every loadRecords call; a response whose captured value no longer matches
     * this field is dropped.
     */
    var requestId = 0
    var currentUserRequest = 0
    val records = ArrayList<Any>()
    var loadJob: Job? = null
    var summaryJob: Job? = null
    var userJob: Job? = null

    override fun createContentView(): View {
        prepareWindow()
        val contentView = layoutInflater.inflate(2131492920, null, false)
        // Holds the ID most recently passed in, so a null result makes the exception below name
        // that ID's resource.
        var id = 2131296838
        val imageView = e_2.v(contentView, 2131296838) as ImageView?
        if (imageView != null) {
            id = 2131297159
            val recyclerView = e_2.v(contentView, 2131297159) as RecyclerView?
            if (recyclerView != null) {
                val root = contentView as LinearLayout
                id = 2131297252
                val scopeRecyclerView = e_2.v(contentView, 2131297252) as RecyclerView?
                if (scopeRecyclerView != null) {
                    id = 2131297332
                    val filterLayout = e_2.v(contentView, 2131297332) as LinearLayout?
                    if (filterLayout != null) {
                        id = 2131297405
                        val headerLayout = e_2.v(contentView, 2131297405) as ConstraintLayout?
                        if (headerLayout != null) {
                            id = 2131297414
                            val text1 = e_2.v(contentView, 2131297414) as TextView?
                            if (text1 != null) {
                                id = 2131297431
                                val text2 = e_2.v(contentView, 2131297431) as TextView?
                                if (text2 != null) {
                                    id = 2131297447
                                    val text3 = e_2.v(contentView, 2131297447) as TextView?
                                    if (text3 != null) {
                                        id = 2131297497
                                        val toolbar = e_2.v(contentView, 2131297497) as Toolbar?
                                        if (toolbar != null) {
                                            id = 2131297688
                                            val text4 = e_2.v(contentView, 2131297688) as TextView?
                                            if (text4 != null) {
                                                id = 2131297689
                                                // Some results are only null-checked and not passed
                                                // to the binding, yet a null one still throws below.
                                                if ((e_2.v(contentView, 2131297689) as TextView?) != null) {
                                                    id = 2131297743
                                                    val text5 = e_2.v(contentView, 2131297743) as TextView?
                                                    if (text5 != null) {
                                                        id = 2131297747
                                                        val text6 = e_2.v(contentView, 2131297747) as TextView?
                                                        if (text6 != null) {
                                                            id = 2131297748
                                                            if ((e_2.v(contentView, 2131297748) as TextView?) != null) {
                                                                id = 2131297802
                                                                if ((e_2.v(contentView, 2131297802) as TextView?) != null) {
                                                                    id = 2131297808
                                                                    val text7 = e_2.v(contentView, 2131297808) as TextView?
                                                                    if (text7 != null) {
                                                                        id = 2131297810
                                                                        if ((e_2.v(contentView, 2131297810) as TextView?) != null) {
                                                                            binding = RewardRecordsBinding(
                                                                                root, imageView, recyclerView, root,
                                                                                scopeRecyclerView, filterLayout, headerLayout,
                                                                                text1, text2, text3, toolbar, text4, text5,
                                                                                text6, text7
                                                                            )
                                                                            return root
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = contentView.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun initView() {
        val binding = binding
        applySystemBarPadding(binding.root)

        val isDarkTheme = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
            Configuration.UI_MODE_NIGHT_YES
        setLightStatusBar(!isDarkTheme)

        val backIcon = if (isDarkTheme) 2131689476 else 2131689475
        binding.toolbar.navigationIcon = ContextCompat.getDrawable(this, backIcon)
        binding.toolbar.setNavigationOnClickListener { finish() }

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = recordAdapter
        // Reload action picked up by the load-state views of this list
        val onReload: () -> Unit = { loadRecords(true) }
        binding.recyclerView.setTag(R.id.item_decoration, onReload)

        // loadRecords uses loadService to show the loading and success states. This lateinit must
        // therefore be assigned before any loadRecords call, whether it comes from the tabs, the
        // scope strip or initData.
        loadService = LoadStateManager.getDefault().register(binding.recyclerView)
        recordAdapter.loadMoreModule.setOnLoadMoreListener {
            loadRecords(false)
        }

        // The tabs map to settleStatus null, 0 and 1; setSettleStatus ignores a tap on the tab
        // already selected.
        binding.tabAll.setOnClickListener { setSettleStatus(null) }
        binding.tabPending.setOnClickListener { setSettleStatus(0) }
        binding.tabSettled.setOnClickListener { setSettleStatus(1) }

        binding.filterLayout.setOnClickListener { popupWindow?.showAsDropDown(it) }

        binding.scopeRecyclerView.apply {
            layoutManager = LinearLayoutManager(this@CreatorRewardRecordsActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = scopeAdapter
            itemAnimator = null
        }
        // Until the scope fetch returns, the strip holds only the null entry.
        scopeAdapter.updateScopes(scopes, selectedScopeIndex)

        updateTabs()
    }

    override fun initData() {
        loadRecords(true)
        loadSummary()
        lifecycleScope.launch {
            val list = CreatorRepository.getDataScopes()
            // Prepending null keeps index 0 as the no-range entry, so fetched scopes start at
            // index 1; selectedScopeIndex is passed back unchanged.
            scopes = listOf<CreatorDataScopeBean?>(null) + list
            scopeAdapter.updateScopes(scopes, selectedScopeIndex)
        }
    }

    fun setSettleStatus(status: Int?) {
        if (settleStatus == status) return
        settleStatus = status
        updateTabs()
        loadRecords(true)
    }

    fun loadRecords(reset: Boolean) {
        // A load-more call is dropped while a load is still running, so the same page is not
        // requested twice; a reset never waits.
        if (!reset && loadJob?.isActive == true) return
        if (reset) {
            // A reset cancels the running job, rewinds to page 1, disables load more so the old
            // list cannot trigger paging during the reload, and shows the loading state.
            loadJob?.cancel()
            pageNum = 1
            recordAdapter.loadMoreModule.isEnableLoadMore = false
            loadService.showCallback(LoadingCallback::class.java)
        }
        // The coroutine compares this captured value with the field. So a slower earlier response,
        // for example request 3 arriving after request 4 started, is ignored.
        val requestId = this.requestId + 1
        this.requestId = requestId
        // Captured so the next pageNum comes from the page actually requested, not from the field
        // at response time.
        val currentPage = pageNum
        val params = hashMapOf(
            "pageNum" to currentPage.toString(),
            "pageSize" to "20"
        )
        // Optional filters are added only when set: settleStatus and seriesId when non-null, and
        // the scope's times when non-blank.
        settleStatus?.let { params["settleStatus"] = it.toString() }
        seriesId?.let { params["seriesId"] = it }
        // Index 0 yields the null entry and an index past the end also yields null, so in both
        // cases no time range is sent.
        scopes.getOrNull(selectedScopeIndex)?.let { scope ->
            scope.startTime?.takeIf { it.isNotBlank() }?.let { params["startTime"] = it }
            scope.endTime?.takeIf { it.isNotBlank() }?.let { params["endTime"] = it }
        }
        loadJob = lifecycleScope.launch {
            val list = CreatorRepository.getRewardRecords(params)
            if (requestId != this@CreatorRewardRecordsActivity.requestId) return@launch
            // A reset replaces the list, and a load-more appends to it.
            if (reset) recordAdapter.setList(list) else recordAdapter.addData(list)
            loadService.showSuccess()
            recordAdapter.loadMoreModule.isEnableLoadMore = true
            // Fewer than 20 rows ends paging. A full page completes and moves pageNum on, so page
            // 3 with 20 rows sets pageNum to 4.
            if (list.size < 20) {
                recordAdapter.loadMoreModule.loadMoreEnd(false)
            } else {
                recordAdapter.loadMoreModule.loadMoreComplete()
                pageNum = currentPage + 1
            }
        }
    }

    fun loadSummary() {
        // The earlier summary request is cancelled so an older result cannot overwrite a newer
        // one.
        summaryJob?.cancel()
        val seriesId = seriesId
        summaryJob = lifecycleScope.launch {
            // A null summary leaves the current text unchanged.
            val summary = CreatorRepository.getRewardSummary(seriesId) ?: return@launch
            // stripTrailingZeros with toPlainString turns 12.500 into "12.5" and 100.00 into "100"
            // rather than "1E+2"; a null amount shows "0".
            binding.totalRewardText.text = summary.totalRewardCoins?.stripTrailingZeros()?.toPlainString() ?: "0"
        }
    }

    fun loadUserList(requestId: Int, userId: String?) {
        if (requestId != currentUserRequest || loading || !hasMore && userPageNum > 1) return
        loading = true
        val currentPage = userPageNum
        val params = hashMapOf(
            "pageNum" to currentPage.toString(),
            "pageSize" to "21",
            "type" to "manju",
            "userId" to userId
        )
        userJob = lifecycleScope.launch {
            val works = CreatorRepository.getWorks(params)
            loading = false
            if (requestId != currentUserRequest) return@launch
            records.addAll(works)
            hasMore = works.size >= 21
            userPageNum = currentPage + 1
        }
    }

    fun updateTabs() {
        val binding = binding
        // Exactly one tab is styled as selected, since settleStatus can match at most one of null,
        // 0 and 1.
        setTabStyle(binding.tabAll, settleStatus == null)
        setTabStyle(binding.tabPending, settleStatus == 0)
        setTabStyle(binding.tabSettled, settleStatus == 1)
    }

    fun setTabStyle(view: TextView, selected: Boolean) {
        // A selected tab gets the first color and bold text; the others get the second color and
        // normal weight.
        view.setTextColor(ContextCompat.getColor(this, if (selected) 2131034402 else 2131034392))
        view.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
    }

    companion object {
        const val DEFAULT_TYPE = 0
    }
}
