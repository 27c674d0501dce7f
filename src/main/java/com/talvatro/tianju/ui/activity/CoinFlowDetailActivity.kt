/*
 * Shows a paged list of flow records filtered by transactionType, with an income tab, an expense
 * tab, pull-to-refresh and load-more. createContentView must run first, because it builds the
 * lateinit binding that initView and updateTabs read; it throws, naming the first required view
 * that is absent. initView wires insets, the toolbar, the list and header, and the tab clicks.
 * initData then hooks the view model's listState and starts the first load. pageNum and
 * transactionType are shared state that loadData reads into every request, and setTransactionType
 * is the path that changes the tab, restyles it and reloads.
 */
package com.talvatro.tianju.ui.activity

import app.adapter.CoinFlowAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import android.content.res.Configuration
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import callbacks.CoinFlowCallback
import com.bumptech.glide.c_2
import com.bumptech.glide.e_2
import com.talvatro.tianju.base.BaseActivity
import androidx.core.view.ViewCompat as InsetsApplier
import androidx.core.view.ViewCompat as InsetsListeners
import databinding.ActivityCoinFlowDetailBinding
import app.ui.callback.CoinFlowClickListener as CoinFlowClickHandler
import handlers.CoinFlowRefreshHandler
import app.ui.callback.ActivityInsetsListener as ToolbarInsetsListener
import app.factory.LiveDataObserver as ObserverAdapter
import app.request.SubmitMapCoroutine as CoinFlowRequest
import app.request.ResultDispatchAction as CoinResultHandler
import app.request.RechargeViewModel as CoinViewModel
import viewmodel.RequestCallbacks

class CoinFlowDetailActivity : BaseActivity() {
    lateinit var binding: ActivityCoinFlowDetailBinding
    /**
     * The lazy delegate builds one view model per activity instance on first access, rather than
     * taking it from a provider.
     */
    private val viewModel by lazy { CoinViewModel() }
    /**
     * The JvmName keeps this property's getter from clashing with the explicit getAdapter() below.
     * editMode starts true to match the default transactionType of "INCOME".
     */
    @get:JvmName("getAdapterValue")
    val adapter by lazy { CoinFlowAdapter(2131493028, null).apply { editMode = true } }

    /**
     * One-based page index; every refresh resets it to DEFAULT_VALUE + 1, which is 1.
     */
    var pageNum = 1
    val pageSize = 20
    /**
     * The setter is renamed so it does not clash with setTransactionType(String). Only the exact
     * value "INCOME" counts as income; any other string is styled and flagged as the expense tab.
     */
    @set:JvmName("setTransactionTypeValue")
    var transactionType: String = "INCOME"
    
    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun createContentView(): View {
        applySystemBarStyle()
        val view = layoutInflater.inflate(2131492912, null, false)
        val layout = view as ConstraintLayout
        // missingId is set to each id before that id's lookup. If a check fails, control falls out
        // of the nesting with the id that failed; for example, a null result at the recycler step
        // leaves the recycler id for the error message.
        var missingId = 2131296862
        val imageView = e_2.v(view, 2131296862) as ImageView?
        if (imageView != null) {
            missingId = 2131297082
            // This result, and those at the two FrameLayout checks, is only tested for presence
            // and is not passed into the binding.
            if ((e_2.v(view, 2131297082) as ConstraintLayout?) != null) {
                missingId = 2131297159
                val recyclerView = e_2.v(view, 2131297159) as RecyclerView?
                if (recyclerView != null) {
                    missingId = 2131297410
                    val swipeRefreshLayout = e_2.v(view, 2131297410) as SwipeRefreshLayout?
                    if (swipeRefreshLayout != null) {
                        missingId = 2131297435
                        val firstTab = e_2.v(view, 2131297435) as TextView?
                        if (firstTab != null) {
                            missingId = 2131297436
                            if ((e_2.v(view, 2131297436) as FrameLayout?) != null) {
                                missingId = 2131297438
                                val secondTab = e_2.v(view, 2131297438) as TextView?
                                if (secondTab != null) {
                                    missingId = 2131297439
                                    if ((e_2.v(view, 2131297439) as FrameLayout?) != null) {
                                        missingId = 2131297445
                                        val tabLayout = e_2.v(view, 2131297445) as LinearLayout?
                                        if (tabLayout != null) {
                                            missingId = 2131297497
                                            val toolbar = e_2.v(view, 2131297497) as Toolbar?
                                            if (toolbar != null) {
                                                binding = ActivityCoinFlowDetailBinding(layout, layout, imageView,
                                                    recyclerView, swipeRefreshLayout, firstTab, secondTab, tabLayout,
                                                    toolbar)
                                                return layout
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
        // getResourceName throws Resources.NotFoundException if the id has no entry, so that
        // exception would replace the NullPointerException.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Needs binding already set by createContentView; otherwise the lateinit access throws
     * UninitializedPropertyAccessException.
     */
    override fun initView() {
        // 初始化Toolbar，设置状态栏和导航栏
        val typedValue = TypedValue()
        // Uses the theme's actionBarSize when the attribute resolves, and falls back to a
        // dimension resource otherwise. The result is passed to the insets listener.
        val actionBarHeight = if (theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            TypedValue.complexToDimensionPixelSize(typedValue.data, resources.displayMetrics)
        } else {
            resources.getDimensionPixelSize(2131099974)
        }
        
        // The container's padding is captured here, before any insets arrive, and handed to the
        // listener together with the bar height.
        val paddingLeft = binding.container.paddingLeft
        val paddingTop = binding.container.paddingTop
        val paddingRight = binding.container.paddingRight
        val paddingBottom = binding.container.paddingBottom
        InsetsListeners.setOnApplyWindowInsetsListener(binding.container,
            ToolbarInsetsListener(paddingLeft, paddingTop, paddingRight, paddingBottom, this, actionBarHeight, 0))
        // Asks for a fresh insets dispatch so the newly set listener runs even if insets were
        // already delivered.
        InsetsApplier.requestApplyInsets(binding.container)
        
        // Masks uiMode down to the night bits. Dark status-bar icons are requested only when night
        // mode is off, and the same flag picks the toolbar icon.
        val isDarkMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        setLightStatusBars(!isDarkMode)
        
        // 设置Toolbar图标
        (binding.toolbar as Toolbar).navigationIcon = ContextCompat.getDrawable(this, if (isDarkMode) 2131689476 else 2131689475)
        
        (binding.toolbar as Toolbar).setNavigationOnClickListener(CoinFlowClickHandler(this, 0))
        
        // 设置RecyclerView
        val recyclerView = binding.recyclerView as RecyclerView
        c_2.u(recyclerView, LinearLayoutManager(recyclerView.context, 1, false), getAdapter())
        
        // 添加Header
        val headerView = LayoutInflater.from(this).inflate(2131492991, binding.recyclerView as RecyclerView, false)
        // The int given to CoinFlowClickHandler differs per view: 0 for toolbar navigation, 1 for
        // this header view, 2 for the income tab and 3 for the expense tab.
        headerView.findViewById<View>(2131296412).setOnClickListener(CoinFlowClickHandler(this, 1))
        
        getAdapter().addHeaderView(headerView)

        // The same handler class serves both load-more here and swipe-to-refresh below.
        getAdapter().loadMoreModule().setOnLoadMoreListener(CoinFlowRefreshHandler(this))
        
        // 设置下拉刷新
        (binding.swipeRefresh as SwipeRefreshLayout).setColorSchemeResources(2131035461)
        (binding.swipeRefresh as SwipeRefreshLayout).setOnRefreshListener(CoinFlowRefreshHandler(this))
        
        // 设置标签点击事件
        (binding.incomeTab as TextView).setOnClickListener(CoinFlowClickHandler(this, 2))
        binding.expenseTab.setOnClickListener(CoinFlowClickHandler(this, 3))

        // Applies the styling for the initial "INCOME" state before any data arrives.
        updateTabs()
    }

    /**
     * listState is hooked before loadData(true), so the first request is issued only after its
     * result handler is registered.
     */
    override fun initData() {
        // 观察数据变化
        viewModel.listState.e(this, ObserverAdapter(CoinFlowCallback(this, 10), 0.toByte()))
        
        // 加载数据
        loadData(true)
    }

    fun getAdapter() = adapter

    /**
     * With isRefresh true, the page resets to 1 and load-more is re-enabled. A first load of the
     * income tab therefore sends pageNum "1", pageSize "20" and transactionType "INCOME", all as
     * strings.
     */
    fun loadData(isRefresh: Boolean) {
        if (isRefresh) {
            pageNum = DEFAULT_VALUE + 1
            getAdapter().loadMoreModule().isEnableLoadMore = true
        }
        
        // 构建请求参数
        val params = hashMapOf(
            "pageNum" to pageNum.toString(),
            "pageSize" to pageSize.toString(),
            "transactionType" to transactionType
        )
        
        val viewModel = viewModel
        // The params are copied into a HashMap<String, Any?> for the request, and the request is
        // built inside the lambda, so each run gets its own instance. The int passed to
        // CoinResultHandler is 2 here.
        c_2.H(viewModel, { CoinFlowRequest(HashMap<String, Any?>(params))() }, CoinResultHandler(viewModel, 2), RequestCallbacks.coinFlowDone)
    }

    // 切换标签
    fun setTransactionType(type: String) {
        // Tapping the tab that is already active returns here, with no restyle and no reload.
        if (transactionType == type) return
        transactionType = type
        // 更新适配器类型
        val adapter = getAdapter()
        // editMode is true only for "INCOME". It is written only when it differs, which keeps it
        // in step with the initial true.
        val isIncome = type == "INCOME"
        if (adapter.editMode != isIncome) {
            adapter.editMode = isIncome
        }
        updateTabs()
        // A tab change always reloads from page 1 through the refresh path.
        loadData(true)
    }

    // 更新标签UI
    fun updateTabs() {
        // The active tab gets the first colour and the other tab gets the second.
        val isIncome = transactionType == "INCOME"
        (binding.incomeTab as TextView).setTextColor(getColor(if (isIncome) 2131034201 else 2131034202))
        binding.expenseTab.setTextColor(getColor(if (!isIncome) 2131034201 else 2131034202))

        // 设置字体样式
        // 在收益标签页时，收益文字为粗体；在支出标签页时，支出文字为粗体
        // 使用 sans-serif-medium 作为粗体样式
        val boldTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        val normalTypeface = Typeface.DEFAULT
        
        (binding.incomeTab as TextView).typeface = if (isIncome) boldTypeface else normalTypeface
        binding.expenseTab.typeface = if (isIncome) normalTypeface else boldTypeface
        
        // 更新指示器位置
        (binding.tabLayout as LinearLayout).setBackgroundResource(if (isIncome) 2131689478 else 2131689479)
    }
}
