/*
 * Runs a creator screen with two panes switched by tabSelected: a three-column grid of the user's
 * items, paged through detailViewModel.loadSearch, and a revenue list paged through RevenueRequest
 * for the chosen data scope and change type. initView wires the views, adapters and the click,
 * scroll and refresh listeners, then starts the profile and data-scope loads. initData subscribes
 * to the view models' LiveData and requests the first order page. Paging and selection state is
 * kept in public fields, and every listener and handler is given this activity.
 */
package com.talvatro.tianju.ui.activity

import android.content.res.Configuration
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.CreatorFlowAdapter
import app.adapter.SeriesItemAdapter
import app.data.db.SwitchLambda
import app.databinding.DetailBinding
import app.databinding.ListScreenBinding
import app.util.CursorUtil as AdapterClicks
import app.factory.LiveDataObserver
import app.insets.WindowInsetsListener
import app.request.AccountViewModel
import app.request.CreatorApplyViewModel
import app.request.DramaViewModel
import app.request.GetHomeDataCall
import app.request.MessageHandler
import app.request.ResultObserver2
import app.request.RevenueRequest
import app.ui.callback.ClickActionListener
import app.ui.callback.CreatorCenterClickListener
import app.ui.callback.CreatorCenterDataHandler
import app.ui.callback.CreatorCenterScrollListener
import app.ui.callback.ListItemClickAction
import app.ui.callback.ScreenFactory3
import app.util.ViewCompatHelper
import androidx.core.view.ViewCompat as ViewInsetsCompat
import app.util4.AppUtils
import app.util4.GridSpacingDecoration
import com.bumptech.glide.c_2
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.network.bean.CreatorDataScopeBean

class CreatorCenterActivity : BaseActivity() {
    companion object {
        /**
         * Zero is both the starting selectedIndex and the background resource that clears an
         * unselected tab in updateTabViews.
         */
        const val DEFAULT_INT = 0
    }

    lateinit var binding: DetailBinding
    lateinit var revenueBinding: ListScreenBinding
    /**
     * Each view model and adapter is fetched lazily from ScreenFactory3 and cast, so a mismatched
     * type throws ClassCastException on first access.
     */
    val userViewModel: AccountViewModel by lazy { ScreenFactory3.cardScreen() as AccountViewModel }
    val detailViewModel: DramaViewModel by lazy { ScreenFactory3.footerScreen() as DramaViewModel }
    val creatorViewModel: CreatorApplyViewModel by lazy { ScreenFactory3.gridScreen() as CreatorApplyViewModel }

    val orderAdapter: SeriesItemAdapter by lazy { ScreenFactory3.rowScreen() as SeriesItemAdapter }

    val revenueAdapter: app.adapter.CreatorFlowAdapter by lazy { ScreenFactory3.headerScreen() as app.adapter.CreatorFlowAdapter }

    var orderPageNum = 1
    /**
     * 21 items fill seven full rows of the three-column order grid.
     */
    val orderPageSize = 21

    var revenuePageNum = 1
    val revenuePageSize = 20

    /**
     * initView casts this to Array<String> and indexes it with selectedTypeIndex, the same index
     * used for changeTypes.
     */
    val typeNames by lazy(SwitchLambda(this, 11))

    // changeType filter sent with the revenue request, indexed like typeNames
    val changeTypes = arrayOf<String?>(
        null,
        "ORDER_COMMISSION",
        null,
        "WITHDRAW",
        null
    )
    var userId = ""
    var tabSelected = true
    /**
     * Starting at 1 makes the first revenue request filter on ORDER_COMMISSION.
     */
    var selectedTypeIndex = 1
    var dataScopes: List<CreatorDataScopeBean> = emptyList()
    var selectedIndex = DEFAULT_INT
    val tabViews: MutableList<TextView> = mutableListOf()
    /**
     * loadRevenue sets this before each request and returns early while it is true, so overlapping
     * revenue requests are not sent.
     */
    var loading = false
    var isFirstPage = true

    override fun initView() {
        val typedValue = TypedValue()
        // Uses the theme's actionBarSize when it resolves, otherwise the toolbar_height dimension,
        // and passes the value to the insets listener.
        val actionBarHeight = if (theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            TypedValue.complexToDimensionPixelSize(typedValue.data, resources.displayMetrics)
        } else {
            resources.getDimensionPixelSize(R.dimen.toolbar_height)
        }
        ViewCompatHelper.setOnApplyWindowInsetsListener(
            binding.contentLayout,
            WindowInsetsListener(actionBarHeight, 6, this)
        )
        // Requesting insets right away makes the new listener run even if insets were already
        // dispatched.
        ViewInsetsCompat.requestApplyInsets(binding.contentLayout)
        // isLight is true only in night mode, so setLightStatusBars receives false in night mode
        // and true otherwise.
        val isLight = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
            Configuration.UI_MODE_NIGHT_YES
        setLightStatusBars(!isLight)
        (binding.secondImageView as Toolbar).setNavigationOnClickListener(CreatorCenterClickListener(this, 1))

        // A blank id after trimming disables order loading in both initData and loadOrders.
        userId = AppUtils.getString("useId").trim()

        c_2.u(binding.summaryView as RecyclerView, GridLayoutManager(this, 3), orderAdapter)
        (binding.summaryView as RecyclerView).addItemDecoration(
            GridSpacingDecoration(
                3,
                (10f * resources.displayMetrics.density + 0.5f).toInt(),
                false
            )
        )
        // Inflated against the grid without attaching, so it gets RecyclerView layout params while
        // the adapter adds it as a footer.
        val orderFooter = LayoutInflater.from(this).inflate(R.layout.item_drama_more_footer, binding.summaryView as RecyclerView, false)
        orderFooter.findViewById<View>(R.id.tvMore).setOnClickListener(CreatorCenterClickListener(this, 2))
        orderAdapter.addFooterView(orderFooter)
        orderAdapter.loadMoreModule.setOnLoadMoreListener(CreatorCenterScrollListener(this))
        AdapterClicks.setOnItemClick(orderAdapter, ListItemClickAction(this, 2))

        (binding.searchField as SwipeRefreshLayout).setColorSchemeResources(R.color.common_user_profile_highlight)
        (binding.searchField as SwipeRefreshLayout).setOnRefreshListener(CreatorCenterScrollListener(this))

        binding.subtitleView.setOnClickListener(CreatorCenterClickListener(this, 3))

        binding.titleView.setOnClickListener(CreatorCenterClickListener(this, 4))

        revenueBinding.constraintContent.setOnClickListener(CreatorCenterClickListener(this, 5))

        c_2.u(revenueBinding.recyclerView, LinearLayoutManager(this), revenueAdapter)
        val revenueFooter = LayoutInflater.from(this).inflate(R.layout.item_drama_more_footer, revenueBinding.recyclerView, false)
        revenueFooter.findViewById<View>(R.id.tvMore).setOnClickListener(CreatorCenterClickListener(this, 6))
        revenueAdapter.addFooterView(revenueFooter)
        @Suppress("UNCHECKED_CAST")
        revenueBinding.countView.text = (typeNames as Array<String>)[selectedTypeIndex]
        revenueBinding.bottomBar.setOnClickListener(CreatorCenterClickListener(this, 0))
        revenueBinding.titleView.setOnClickListener(ClickActionListener(0))
        revenueBinding.labelView.setOnClickListener(ClickActionListener(1))
        (revenueBinding.appBar as NestedScrollView).setOnScrollChangeListener(CreatorCenterScrollListener(this))

        updateTabStyle()
        // Results of these loads arrive through the observers registered in initData.
        userViewModel.refreshDefault()
        c_2.H(creatorViewModel, GetHomeDataCall(), ResultObserver2(creatorViewModel, 5), MessageHandler.toastHandler4)
        creatorViewModel.loadDataScopes()
    }

    override fun initData() {
        // Each stream gets a CreatorCenterDataHandler with its own index from 0 to 5, and all
        // observe with this activity as lifecycle owner, so LiveData drops them when it is
        // destroyed.
        creatorViewModel.dataScopeData.observe(this, LiveDataObserver<Any?>(11, CreatorCenterDataHandler(this, 1)::invoke))
        creatorViewModel.summaryData.observe(this, LiveDataObserver<Any?>(11, CreatorCenterDataHandler(this, 0)::invoke))
        creatorViewModel.revenueDetailData.observe(this, LiveDataObserver<Any?>(11, CreatorCenterDataHandler(this, 2)::invoke))
        creatorViewModel.revenueErrorData.observe(this, LiveDataObserver<Any?>(11, CreatorCenterDataHandler(this, 3)::invoke))
        userViewModel.userProfile.observe(this, LiveDataObserver<Any?>(11, CreatorCenterDataHandler(this, 4)::invoke))
        detailViewModel.pageLiveData.observe(this, LiveDataObserver<Any?>(11, CreatorCenterDataHandler(this, 5)::invoke))

        // The same blank check inside loadOrders guards every later call.
        if (userId.isNotBlank()) {
            loadOrders(refresh = true)
        }
    }

    fun loadOrders(refresh: Boolean) {
        if (userId.isBlank()) {
            return
        }
        if (refresh) {
            // A refresh restarts at page 1 and re-enables load-more so paging can continue.
            orderPageNum = 1
            orderAdapter.loadMoreModule.isEnableLoadMore = true
        }
        val data = hashMapOf(
            "pageNum" to orderPageNum.toString(),
            "pageSize" to orderPageSize.toString(),
            "type" to "manju",
            "userId" to userId
        )
        detailViewModel.loadSearch(data)
    }

    fun loadRevenue(refresh: Boolean) {
        if (loading) {
            return
        }
        // Sends nothing when dataScopes is empty or selectedIndex is out of range, e.g.
        // selectedIndex 0 before any scope has loaded.
        val scope = dataScopes.getOrNull(selectedIndex) ?: return
        val startTime = scope.startTime.orEmpty().trim()
        val endTime = scope.endTime.orEmpty().trim()
        // Both bounds are required; a null or whitespace-only time sends no request.
        if (startTime.isBlank() || endTime.isBlank()) {
            return
        }
        // A refresh resets to page 1; a non-refresh call proceeds only while isFirstPage is still
        // true, using revenuePageNum as it stands.
        if (refresh) {
            revenuePageNum = 1
            isFirstPage = true
        } else if (!isFirstPage) {
            return
        }
        loading = true
        val data = hashMapOf(
            "pageNum" to revenuePageNum.toString(),
            "pageSize" to revenuePageSize.toString(),
            "startTime" to startTime,
            "endTime" to endTime
        )
        // Null entries add no changeType key, so index 0 requests every type while index 3 sends
        // WITHDRAW.
        changeTypes.getOrNull(selectedTypeIndex)?.let { changeType ->
            data["changeType"] = changeType
        }
        c_2.H(
            creatorViewModel,
            RevenueRequest(data, null),
            ResultObserver2(creatorViewModel, 1),
            ResultObserver2(creatorViewModel, 2)
        )
    }

    fun updateTabStyle() {
        // Swapped colors and typefaces mark subtitleView as active when tabSelected is true and
        // titleView otherwise.
        binding.subtitleView.setTextColor(getColor(if (tabSelected) R.color.common_user_profile_subtitle else R.color.common_user_profile_badge))
        binding.titleView.setTextColor(getColor(if (tabSelected) R.color.common_user_profile_badge else R.color.common_user_profile_subtitle))
        binding.subtitleView.setTypeface(if (tabSelected) Typeface.create("sans-serif-medium", Typeface.NORMAL) else Typeface.DEFAULT)
        binding.titleView.setTypeface(if (tabSelected) Typeface.DEFAULT else Typeface.create("sans-serif-medium", Typeface.NORMAL))
        binding.firstImageView.setBackgroundResource(
            if (tabSelected) {
                R.drawable.home_hot_button_pressed
            } else {
                R.drawable.select_shape
            }
        )
        // Exactly one pane is visible: the refreshable order grid when tabSelected, the revenue
        // container when not.
        binding.searchField.visibility = if (tabSelected) View.VISIBLE else View.GONE
        (binding.editField as ListScreenBinding).containerView.visibility = if (tabSelected) View.GONE else View.VISIBLE
    }

    fun updateTabViews() {
        tabViews.forEachIndexed { index, textView ->
            val selected = index == selectedIndex
            // Selection is judged by position alone, so tabViews must be in the same order as
            // dataScopes, which selectedIndex also indexes.
            textView.setBackgroundResource(if (selected) R.drawable.promo_done else DEFAULT_INT)
            textView.setTextColor(getColor(if (selected) R.color.home_theater_movie_header else R.color.home_theater_movie_badge))
            textView.alpha = if (selected) 1f else 0.4f
        }
    }

    override fun createContentView(): View {
        applySystemBarStyle()
        binding = DetailBinding.inflate(layoutInflater)
        // revenueBinding wraps the embedded list layout's container, so both bindings share those
        // views; both are lateinit and must be set here before initView reads them.
        revenueBinding = ListScreenBinding.bind((binding.editField as ListScreenBinding).containerView)
        return binding.root
    }
}
