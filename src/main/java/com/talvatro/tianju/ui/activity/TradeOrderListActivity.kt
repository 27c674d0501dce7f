/*
 * Shows a paged, pull-to-refresh list of recharge order records. createContentView inflates the
 * binding, initView sets up insets, the toolbar, the list with a footer and the refresh and
 * load-more listeners, and initData starts observing the view model's status and loads the first
 * page. Every load goes through loadOrders, which builds the page request from the shared pageNum
 * and pageSize fields. A refresh resets pageNum to the first page and turns load-more back on;
 * load-more sends whatever pageNum holds at that moment.
 */
package com.talvatro.tianju.ui.activity

import android.content.res.Configuration
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.CoinRechargeOrderProvider
import app.callbacks.ActionCallback
import app.databinding.RefreshBinding
import app.request.MessageHandler
import app.request.RechargeViewModel
import app.request.ResultDispatchAction
import app.request.SendMapCoroutine
import app.ui.callback.ActivityInsetsListener
import app.ui.callback.ChangedCallback
import androidx.core.view.ViewCompat
import app.util.ViewCompatHelper
import com.bumptech.glide.c_2
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity

class TradeOrderListActivity : BaseActivity() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Created on first use, so the status observer and the first request both use the same
     * instance.
     */
    val orderViewModel by lazy { RechargeViewModel() }
    val orderAdapter by lazy { CoinRechargeOrderProvider(R.layout.item_order_record, mutableListOf()) }
    /**
     * Starts at the first page, 0 + 1 = 1; refresh sets it back to this value.
     */
    var pageNum = DEFAULT_VALUE + 1
    val pageSize = 20
    lateinit var binding: RefreshBinding

    override fun initData() {
        // The observer is registered before the first load, so the status of that first request is
        // seen.
        orderViewModel.statusState.e(this, ChangedCallback(ActionCallback(this, 25), 0, false))

        loadOrders(true)
    }

    override fun createContentView(): View {
        applySystemBarStyle()

        binding = RefreshBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun initView() {

        // 获取ActionBar高度
        val typedValue = TypedValue()
        // Uses the theme's action bar size in pixels when the attribute resolves, otherwise the
        // app's default toolbar height dimension.
        val actionBarHeight = if (theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            TypedValue.complexToDimensionPixelSize(typedValue.data, resources.displayMetrics)
        } else {
            resources.getDimensionPixelSize(R.dimen.default_toolbar_height)
        }

        // 保存原始内边距
        val originalPaddingLeft = binding.contentLayout.paddingLeft
        // The paddings are read once, before any insets are applied, and handed to the listener
        // together with the bar height and 12.
        val originalPaddingTop = binding.contentLayout.paddingTop
        val originalPaddingRight = binding.contentLayout.paddingRight
        val originalPaddingBottom = binding.contentLayout.paddingBottom

        // 设置窗口内边距监听
        ViewCompat.setOnApplyWindowInsetsListener(
            binding.contentLayout,
            ActivityInsetsListener(
                originalPaddingLeft,
                originalPaddingTop,
                originalPaddingRight,
                originalPaddingBottom,
                this,
                actionBarHeight,
                12
            )
        )
        // Asks for insets straight away, so the listener runs without waiting for the next inset
        // change.
        ViewCompatHelper.requestApplyInsets(binding.contentLayout)

        // 设置工具栏
        val isDarkMode = (resources.configuration.uiMode and
                Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        // Dark status bar icons on a light theme and light icons in night mode.
        setLightStatusBar(!isDarkMode)

        // The plain back icon in dark mode, the black one otherwise, so it contrasts with the
        // toolbar.
        val backIconRes = if (isDarkMode) R.mipmap.ic_back else R.mipmap.ic_back_black

        binding.toolbar.setNavigationIcon(ContextCompat.getDrawable(this, backIconRes))
        binding.toolbar.setNavigationOnClickListener {
            finish()
        }

        c_2.u(
            binding.recyclerView,
            LinearLayoutManager(this),
            orderAdapter
        )

        // 添加底部视图
        val footView = LayoutInflater.from(this).inflate(
            R.layout.foot_view,
            binding.recyclerView,
            false
        )
        // 设置底部视图的点击事件
        footView.findViewById<View>(R.id.footBtn).setOnClickListener {
            finish()
        }

        // The footer is created with the list as parent but not attached, so the adapter alone
        // owns its placement.
        orderAdapter.addFooterView(footView)

        // 设置加载更多
        orderAdapter.loadMoreModule().setOnLoadMoreListener {
            // false keeps the current pageNum and leaves load-more as it is.
            loadOrders(false)
        }

        binding.refreshLayout.setColorSchemeResources(R.color.blue_2095E4)
        binding.refreshLayout.setOnRefreshListener {
            // Pull-to-refresh restarts from page 1.
            loadOrders(true)
        }
    }

    /**
     * With refresh true, pageNum becomes 1 and load-more is re-enabled before the request is
     * built; with false, neither changes.
     */
    fun loadOrders(refresh: Boolean) {
        if (refresh) {
            pageNum = DEFAULT_VALUE + 1
            orderAdapter.loadMoreModule().isEnableLoadMore = true
        }

        val map = hashMapOf<String, Any?>()
        // Values go in as strings, e.g. page 1 of size 20 gives "1" and "20".
        map["pageNum"] = pageNum.toString()
        map["pageSize"] = pageSize.toString()

        c_2.H(
            orderViewModel,
            SendMapCoroutine(map),
            ResultDispatchAction(orderViewModel, 4),
            MessageHandler.toastHandler0
        )
    }
}
