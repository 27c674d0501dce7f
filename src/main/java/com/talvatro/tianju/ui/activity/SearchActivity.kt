/*
 * Runs a search screen with three states: a default view with recommendation and hot grids plus
 * saved history chips, a suggestion list, and a tabbed result area where tabType 1 and 2 search
 * series categories and 3 searches users. History is one string in AppUtils storage; loadHistory
 * reads it, saveSearchHistory rewrites it, and refreshHistory pushes it into historyAdapter.
 * onSearchActionClick saves the keyword, hides suggestions, swaps scrollView for resultLayout and
 * dispatches to loadUserResults or resultsViewModel.searchSeries, and switchTab repeats that
 * dispatch for another tab. requestId, searching and pageNum are shared by these methods and
 * passed to the user-result callbacks. The lateinit binding and back callbacks are assigned in
 * createContentView and initView, so other methods only work after those have run.
 */
package com.talvatro.tianju.ui.activity

import android.content.Context
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import app.data.db.SwitchLambda
import androidx.core.view.ViewCompat
import handlers.ErrorCallback
import com.bumptech.glide.c_2
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.network.param.PageRequestParam
import com.talvatro.tianju.ui.popup.SearchClearAllHistoryPopup
import com.lxj.xpopup.core.BasePopupView
import app.databinding.SearchActivityBinding
import app.insets.WindowInsetsListener
import app.util.CursorUtil
import androidx.recyclerview.widget.LinearLayoutManager
import app.listener.TextChangeListener
import app.request.AccountViewModel
import app.request.DramaViewModel
import app.request.SearchRequestTask
import app.request.ToastMessageHandler
import app.request.UserRequestTask
import app.request.ViewModelObserver
import app.util4.AppUtils
import app.util4.GridSpacingDecoration
import app.ui.callback.ChangedCallback
import app.ui.callback.EditorActionListener
import app.ui.callback.SearchBackCallback
import app.ui.callback.SearchClickHandler
import app.ui.callback.SearchClickListener
import app.ui.callback.SearchResultCallback
import app.ui.callback.SearchResultLambda
import app.ui.callback.SearchResultListener
import app.ui.callback.SearchRunnable
import app.ui.callback.ScreenFactory2
import app.adapter.FollowerListAdapter
import app.adapter.KeywordHighlightAdapter
import app.adapter.LabelAdapter
import app.adapter.base.PagedAdapter
import app.adapter.SeriesListAdapter
import app.adapter.SeriesListAdapter2
import app.adapter.TitleHighlightAdapter

/**
 * 全局独立的搜索页。
 *
 * 默认态：猜你想搜 / 热门搜索网格 / 搜索历史 Flexbox；
 * 联想态：搜索联想列表；
 * 结果态：按 Tab 展示剧集或用户搜索结果。
 */
class SearchActivity : BaseActivity() {

    /**
     * Assigned in createContentView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: SearchActivityBinding

    companion object {
        /**
         * Storage key holding the whole history as a single joined string.
         */
        private const val KEY_SEARCH_HISTORY = "search_history_keywords"
        /**
         * Used both to join and to split entries, so a keyword that contains this character would
         * come back as two entries on the next load.
         */
        private const val HISTORY_SPLIT = "\u0001"
        const val DEFAULT_TAB = 0

        /** 读取最近一次保存的搜索历史记录（按最近使用排序，最多 10 条）。 */
        @JvmStatic
        fun loadHistory(): MutableList<String> {
            val raw = AppUtils.getString2(KEY_SEARCH_HISTORY)
            // Nothing stored yet gives a fresh empty list, which callers may modify.
            if (raw.isEmpty()) return mutableListOf()
            // Blank pieces are dropped, and order is kept as stored, which is newest first because
            // saveSearchHistory inserts at index 0; for example entries b and a joined in that
            // order load as [b, a].
            return raw.split(HISTORY_SPLIT).filter { it.isNotBlank() }.toMutableList()
        }
    }

    /**
     * Assigned in initView before anything reads them; the other methods call b on them.
     */
    lateinit var suggestionsBackCallback: SearchBackCallback
    lateinit var resultsBackCallback: SearchBackCallback
    lateinit var historyEditBackCallback: SearchBackCallback
    /**
     * Each adapter is created on first access, which happens in initView when it is attached to
     * its RecyclerView.
     */
    val guessAdapter by lazy(ScreenFactory2.SCREEN_11)
    val hotAdapter by lazy(ScreenFactory2.SCREEN_13)
    val historyAdapter by lazy(ScreenFactory2.SCREEN_12)
    val suggestAdapter by lazy(ScreenFactory2.SCREEN_16)
    val resultAdapter by lazy(ScreenFactory2.SCREEN_14)
    /**
     * Serves both the recommendation loads and the series search; its LiveData is observed in
     * initData.
     */
    val resultsViewModel by lazy { DramaViewModel() }

    /**
     * Paged through loadMoreModule and filled from userViewModel results via SearchResultCallback.
     */
    val userAdapter by lazy(ScreenFactory2.SCREEN_17)
    val userViewModel by lazy { AccountViewModel() }
    /**
     * Guard against a second user-page request while one is pending; set true in loadUserResults
     * and reset on every new search, refresh and tab switch.
     */
    var searching = false
    /**
     * Incremented on each new search, tab switch and refresh; the value at request time goes to
     * SearchResultCallback and ErrorCallback.
     */
    var requestId = 0
    /**
     * Reset to 1 only by a refreshing loadUserResults and sent as the pageNum parameter.
     */
    var pageNum = 1
    /**
     * 1 means manju, 2 broadcast_drama, 3 users; the starting value comes from the intent in
     * initView.
     */
    var tabType = 1
    /**
     * Last submitted keyword, reused for user paging and as the fallback in switchTab.
     */
    var keyword = ""
    /**
     * Category from the intent, used for recommendation requests and as the fallback search
     * category.
     */
    var type = "manju"

    override fun createContentView(): View {
        applySystemBarStyle()
        binding = SearchActivityBinding.inflate(layoutInflater)
        // Gives the layout this activity as a binding variable; no code in this class calls the
        // public on...Click(View) handlers itself.
        binding.activity = this
        return binding.root
    }


    override fun initView() {
        setupImmersiveStatusBar()

        val basePaddingTop = resources.getDimensionPixelSize(R.dimen.dimen_40dp)
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, WindowInsetsListener(basePaddingTop, 19, this))
        // Asks for an insets pass right away, so the top padding applies before any later inset
        // change arrives.
        ViewCompat.requestApplyInsets(binding.root)
        
        val uiMode = resources.configuration.uiMode
        // Masks only the night bits of uiMode; in night mode status bar icons are not drawn
        // light-styled and the dark back icon is used.
        val isNight = (uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK) == android.content.res.Configuration.UI_MODE_NIGHT_YES
        setLightStatusBars(!isNight)
        binding.toolbar.setNavigationIcon(ContextCompat.getDrawable(this, if (isNight) R.mipmap.ic_toolbar_back_dark else R.mipmap.ic_toolbar_back_light))
        binding.toolbar.setNavigationOnClickListener(SearchClickListener(0, this))

        type = intent.getStringExtra("type") ?: "manju"
        // Only the exact value broadcast_drama selects tab 2; a missing extra falls back to manju
        // and tab 1.
        tabType = if (type == "broadcast_drama") 2 else 1
        binding.categoryLabel.setText(if (type == "broadcast_drama") R.string.search_tab_broadcast else R.string.search_tab_manju)

        // 返回键回调：联想列表、搜索结果、历史编辑态，后注册的优先处理。
        suggestionsBackCallback = SearchBackCallback(0, this)
        onBackPressedDispatcher.addCallback(this, suggestionsBackCallback)
        resultsBackCallback = SearchBackCallback(1, this)
        onBackPressedDispatcher.addCallback(this, resultsBackCallback)
        historyEditBackCallback = SearchBackCallback(2, this)
        onBackPressedDispatcher.addCallback(this, historyEditBackCallback)

        // Row direction with wrapping lets history chips of different widths flow onto new lines.
        val historyLayoutManager = FlexboxLayoutManager(this).apply {
            flexDirection = FlexDirection.ROW
            flexWrap = FlexWrap.WRAP
        }
        c_2.u(binding.rvHistory, historyLayoutManager, historyAdapter)
        c_2.u(binding.rvGuess, GridLayoutManager(this, 3), guessAdapter)
        val spanCountGuess = 3
        // Converts 8dp to pixels with rounding; at density 2.75, 8 * 2.75 + 0.5 = 22.5, truncated
        // to 22 px.
        val spacingGuess = (8f * resources.displayMetrics.density + 0.5f).toInt()
        binding.rvGuess.addItemDecoration(GridSpacingDecoration(spanCountGuess, spacingGuess, false))
        // 热门搜索网格：3 列等间距，8dp 间距。
        c_2.u(binding.rvHot, GridLayoutManager(this, 3), hotAdapter)
        val spanCount = 3
        val spacing = (8f * resources.displayMetrics.density + 0.5f).toInt()
        binding.rvHot.addItemDecoration(GridSpacingDecoration(spanCount, spacing, false))
        // 搜索结果网格：与热门区同款 3 列卡片，整行配置。
        c_2.u(binding.rvSearchResults, GridLayoutManager(this, 3), resultAdapter)
        val resultSpacing = (8f * resources.displayMetrics.density + 0.5f).toInt()
        binding.rvSearchResults
            .addItemDecoration(GridSpacingDecoration(3, resultSpacing, false))
        
        // Orientation 1 is LinearLayoutManager.VERTICAL, not reversed.
        c_2.u(binding.rvSearchSuggestions, LinearLayoutManager(binding.rvSearchSuggestions.context, 1, false), suggestAdapter)
        c_2.u(binding.rvSearchUsers, LinearLayoutManager(binding.rvSearchUsers.context, 1, false), userAdapter)
        // Inflated with attachToRoot false because the adapter, not the RecyclerView, owns the
        // header view.
        val header = layoutInflater.inflate(R.layout.search_result_tip_header, binding.rvSearchUsers, false)
        header.findViewById<View>(R.id.searchTipClose).setOnClickListener(SearchClickListener(1, this))
        userAdapter.addHeaderView(header)
        // Two separate SearchResultListener instances handle load-more and item child clicks.
        userAdapter.loadMoreModule.setOnLoadMoreListener(SearchResultListener(this))
        userAdapter.setOnItemChildClickListener(SearchResultListener(this))
        CursorUtil.setOnItemClick(userAdapter, SearchClickHandler(6, this))
        resultAdapter.animationEnable = true
        suggestAdapter.animationEnable = true
        // Registered before the prefill below, so setting prefill text also reaches this watcher.
        binding.searchInput.addTextChangedListener(TextChangeListener(this, 2))
        binding.searchInput.setOnEditorActionListener(EditorActionListener(this, 0))

        // 带预填关键字进入时，自动填充到输入框。
        val prefill = intent.getStringExtra("search_prefill_keyword")?.trim().orEmpty()
        if (prefill.isNotEmpty()) {
            binding.searchInput.setText(prefill)
            // Places the cursor after the prefilled text.
            binding.searchInput.setSelection(prefill.length)
        }

        // 加载最近一次保存的搜索历史记录。
        refreshHistory()

        // 拉取推荐数据。
        resultsViewModel.loadPagedSeries(PageRequestParam(pageSize = 6, type = type))
        
        // A second request with the same page size and type goes through SearchRequestTask after
        // the loadPagedSeries call above.
        val param = PageRequestParam(pageSize = 6, type = type)
        val requestParam = DramaViewModel.withDefaultType(param)
        c_2.H(resultsViewModel, SearchRequestTask(requestParam), ViewModelObserver(resultsViewModel, 16), ViewModelObserver.defaultError)

        // Each list gets its own SearchClickHandler code, 0 to 5 here and 6 for userAdapter.
        CursorUtil.setOnItemClick(guessAdapter, SearchClickHandler(0, this))
        CursorUtil.setOnItemClick(hotAdapter, SearchClickHandler(1, this))
        // The adapter is cast to PagedAdapter because SearchClickHandler takes one; the cast
        // throws if the adapter is any other type.
        CursorUtil.setOnItemChildClick(historyAdapter) { a, v, p -> SearchClickHandler(2, this)(a as PagedAdapter<*>, v, p) }
        CursorUtil.setOnItemClick(historyAdapter, SearchClickHandler(3, this))
        CursorUtil.setOnItemClick(suggestAdapter, SearchClickHandler(4, this))
        CursorUtil.setOnItemClick(resultAdapter, SearchClickHandler(5, this))
    }


    override fun initData() {
        // Each observer is bound to this activity's lifecycle, so LiveData stops delivering to it
        // once the activity is destroyed.
        userViewModel.userLiveData.observe(this, ChangedCallback(8, SearchResultLambda(0, this)))

        resultsViewModel.noticeLiveData.observe(this, ChangedCallback(8, SearchResultLambda(1, this)))
        resultsViewModel.rewardLiveData.observe(this, ChangedCallback(8, SearchResultLambda(2, this)))
        resultsViewModel.otherPageLiveData.observe(this, ChangedCallback(8, SearchResultLambda(3, this)))
    }

    /**
     * 清空关键字。
     */
    fun onClearKeywordClick(view: View) {
        // Drops searchRunnable if it is queued on the input view, so it cannot run after the text
        // is cleared.
        binding.searchInput.removeCallbacks(searchRunnable)
        binding.searchInput.setText("")
        binding.searchInput.clearFocus()
    }

    /**
     * 进入搜索历史编辑态。
     */
    fun onHistoryEditEntryClick(view: View) {
        // Reads storage, not adapter data; with no saved entries edit mode is never entered.
        if (loadHistory().isEmpty()) return
        // Swaps the voice button for filterLayout and redraws every chip with showAction;
        // exitHistoryEdit reverses these same steps.
        binding.voiceButton.setVisibility(View.GONE)
        binding.filterLayout.setVisibility(View.VISIBLE)
        historyAdapter.showAction = true
        historyAdapter.notifyDataSetChanged()
        historyEditBackCallback.b(true)
    }

    /**
     * 退出搜索历史编辑态。
     */
    fun onHistoryDoneClick(view: View) {
        exitHistoryEdit()
    }

    /**
     * 弹出清空全部搜索历史的确认框。
     */
    fun onHistoryDeleteAllClick(view: View) {
        val popupView: BasePopupView = SearchClearAllHistoryPopup(this, SwitchLambda(this, 18)::invoke)
        val popupInfo = com.lxj.xpopup.core.PopupInfo()
        popupInfo.c = true
        popupInfo.d = null
        popupInfo.e = null
        popupInfo.h = false
        popupInfo.i = true
        popupInfo.j = null
        popupInfo.n = true
        popupInfo.o = false
        popupInfo.p = false
        popupInfo.m = false
        popupInfo.a = true
        popupInfo.b = true
        popupView.a_3 = popupInfo
        popupView.t()
    }

    /**
     * 以当前关键字发起搜索并展示结果。
     */
    fun onSearchActionClick(view: View) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The keyboard is hidden before validation, so it also closes when the input is empty.
        imm.hideSoftInputFromWindow(binding.searchInput.windowToken, 0)

        val keyword = binding.searchInput.text?.toString()?.trim().orEmpty()
        // Whitespace-only input such as three spaces trims to empty, shows the hint as a toast and
        // saves nothing.
        if (keyword.isEmpty()) {
            val msg = getString(R.string.search_input_hint)
            AppUtils.showToast(msg)
            return
        }
        saveSearchHistory(keyword)
        // Saving first means the refreshed chips show this keyword at the front.
        refreshHistory()
        // Cancels pending work and empties the suggestion list so it does not reappear over the
        // results.
        binding.searchInput.removeCallbacks(searchRunnable)
        suggestionsBackCallback.b(false)
        binding.rvSearchSuggestions.setVisibility(View.GONE)
        suggestAdapter.setList(emptyList())

        // The local keyword shadows the field; storing it lets paging and switchTab reuse it.
        this.keyword = keyword
        // Later requests carry the new id, so they can be told apart from responses to earlier
        // ones.
        requestId++
        searching = false
        binding.rvSearchUsers.setVisibility(if (tabType == 3) View.VISIBLE else View.GONE)
        binding.rvSearchResults.setVisibility(if (tabType == 3) View.GONE else View.VISIBLE)
        updateTabStyles()

        binding.scrollView.setVisibility(View.GONE)
        binding.resultLayout.setVisibility(View.VISIBLE)
        // Passes the submitted keyword to the result adapter along with the list.
        resultAdapter.keyword = keyword
        resultsBackCallback.b(true)

        if (tabType == 3) {
            loadUserResults(true)
        } else {
            // Tab 1 maps to manju, tab 2 to broadcast_drama; the first page of 20 results is
            // requested.
            val cate = when (tabType) {
                1 -> "manju"
                2 -> "broadcast_drama"
                else -> type
            }
            resultsViewModel.searchSeries(keyword, 1, 20, cate, null)
        }
    }

    /**
     * 用户 Tab 的分页搜索，[refresh] 为 true 时从第一页重新加载。
     */
    fun loadUserResults(refresh: Boolean) {
        // Ignored unless the user tab is active and results are showing, so a load-more firing in
        // any other state does nothing.
        if (tabType == 3 && binding.resultLayout.visibility == View.VISIBLE) {
            if (refresh) {
                requestId++
                searching = false
                pageNum = 1
                userAdapter.data.clear()
                // Both the backing list and the displayed list are emptied, and load-more is
                // re-enabled for the new query.
                userAdapter.setList(emptyList())
                userAdapter.loadMoreModule.isEnableLoadMore = true
            }
            // Without refresh, a second call while a page is pending returns here.
            if (searching) return
            searching = true
            // Captured before the request, so the callbacks get this request's id and page even if
            // the fields change meanwhile.
            val currentRequestId = requestId
            val currentPage = pageNum
            // All values are strings; the page size of 20 matches the series search.
            val map = hashMapOf(
                "keyword" to keyword,
                "pageNum" to currentPage.toString(),
                "pageSize" to "20"
            )
            c_2.H(
                userViewModel,
                UserRequestTask(map),
                SearchResultCallback(currentRequestId, this, currentPage),
                ErrorCallback(currentRequestId, this)
            )
        }
    }

    /**
     * Selecting the current tab does nothing; the keyword comes from the input, else the last
     * submitted one, and if both are empty the tab stays unchanged, with no restyle or request.
     */
    fun switchTab(type: Int) {
        if (this.tabType == type) return
        val currentKeyword = binding.searchInput.text?.toString()?.trim().orEmpty().ifEmpty { keyword }
        if (currentKeyword.isEmpty()) {
            return
        }

        this.tabType = type
        updateTabStyles()
        // New requests get an id different from any still pending.
        requestId++
        searching = false
        binding.rvSearchUsers.setVisibility(if (type == 3) View.VISIBLE else View.GONE)
        binding.rvSearchResults.setVisibility(if (type == 3) View.GONE else View.VISIBLE)

        if (type == 3) {
            loadUserResults(true)
        } else {
            val cate = when (type) {
                1 -> "manju"
                2 -> "broadcast_drama"
                else -> this.type
            }
            // Searches with currentKeyword, so typed but unsubmitted text is used here without
            // updating keyword or history.
            resultsViewModel.searchSeries(currentKeyword, 1, 20, cate, null)
        }
    }

    /**
     * tipText, noticeText and moreText stand for tabs 1, 2 and 3; the selected one is bold in the
     * accent color, the others normal in the hint color.
     */
    fun updateTabStyles() {
        val selectedColor = ContextCompat.getColor(this, R.color.accent)
        val unselectedColor = ContextCompat.getColor(this, R.color.text_hint)

        binding.tipText.setTypeface(null, if (tabType == 1) android.graphics.Typeface.BOLD else android.graphics.Typeface.NORMAL)
        binding.tipText.setTextColor(if (tabType == 1) selectedColor else unselectedColor)

        binding.noticeText.setTypeface(null, if (tabType == 2) android.graphics.Typeface.BOLD else android.graphics.Typeface.NORMAL)
        binding.noticeText.setTextColor(if (tabType == 2) selectedColor else unselectedColor)

        binding.moreText.setTypeface(null, if (tabType == 3) android.graphics.Typeface.BOLD else android.graphics.Typeface.NORMAL)
        binding.moreText.setTextColor(if (tabType == 3) selectedColor else unselectedColor)
    }

    fun onSearchTabManjuClick(v: View) {
        switchTab(1)
    }

    fun onSearchTabBroadcastClick(v: View) {
        switchTab(2)
    }

    fun onSearchTabUserClick(v: View) {
        switchTab(3)
    }

    /**
     * 刷新搜索历史。<p>
     * 1. 将标签列表数据加载到适配器中。<p>
     * 2. 无历史记录时隐藏整个区域，有记录时显示。
     */
    fun refreshHistory() {
        val history = loadHistory()
        historyAdapter.setList(history)
        binding.historyLayout.setVisibility(if (history.isEmpty()) View.GONE else View.VISIBLE)
        // With no history left, edit mode is closed so it cannot outlast the last entry.
        if (history.isEmpty()) exitHistoryEdit()
    }

    /**
     * 将一个关键字保存到搜索历史（置顶 + 去重 + 截断到最多 [maxCount] 条）。
     */
    private fun saveSearchHistory(keyword: String) {
        // Moves the keyword to the front: history [b, a, c] saving a becomes [b, c], then [a, b,
        // c]; an eleventh entry drops the oldest at the end.
        val list = loadHistory()
        list.remove(keyword)
        list.add(0, keyword)
        val maxCount = 10
        while (list.size > maxCount) list.removeAt(list.size - 1)
        AppUtils.saveString(KEY_SEARCH_HISTORY, list.joinToString(HISTORY_SPLIT))
    }

    /**
     * Also reached from refreshHistory during initView, which runs after historyEditBackCallback
     * has been assigned.
     */
    fun exitHistoryEdit() {
        binding.voiceButton.setVisibility(View.VISIBLE)
        binding.filterLayout.setVisibility(View.GONE)
        historyAdapter.showAction = false
        historyAdapter.notifyDataSetChanged()
        historyEditBackCallback.b(false)
    }

    /**
     * 点击刷新按钮时原地旋转一圈给用户视觉反馈，
     * 同时重新拉取一组推荐。
     */
    fun onRefreshGuessClick(view: View) {
        // Cancelling and resetting to 0 makes repeated taps restart a full turn instead of
        // continuing from mid-spin.
        binding.scanButton.animate().cancel()
        binding.scanButton.setRotation(0f)
        binding.scanButton.animate()
            .rotation(360f)
            .setDuration(500L)
            .setInterpolator(DecelerateInterpolator())
            .withEndAction(SearchRunnable(0, this))
            .start()
        val param = PageRequestParam(3, type = type)
        // Requests another set of recommendations for the current type.
        resultsViewModel.loadPagedSeries(param)
    }

    /**
     * Created once with the activity, so both removeCallbacks calls refer to this same instance.
     */
    val searchRunnable: Runnable = SearchRunnable(1, this)
}
