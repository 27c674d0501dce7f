/*
 * Builds a recharge screen: a strict view lookup, a toolbar, a three-column grid of options,
 * linked agreement text and action buttons. createContentView fills the lateinit binding and
 * throws, naming the first required view that is absent; initView then wires clicks and the grid.
 * initData registers four result handlers on the account and recharge view models, then starts the
 * user-info, price-list and remark requests, each with its own result code and callback. onDestroy
 * cancels any pollTask held on the recharge view model and clears the field before the base
 * teardown.
 */
package com.talvatro.tianju.ui.activity

import app.adapter.CoinPackageAdapter as RechargeOptionAdapter
import android.content.res.Configuration
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.c_2
import com.bumptech.glide.e_2
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.ui.view.CircleImageView
import androidx.core.view.ViewCompat as InsetsApplier
import androidx.core.view.ViewCompat as InsetsListeners
import databinding.ActivityCoinRechargeBinding
import app.util4.GridSpacingDecoration as GridSpacingItemDecoration
import app.util.CursorUtil as AdapterExtensions
import handlers.CoinRechargeClickHandler
import app.ui.callback.CoinRechargeCallback as CoinRechargeObserver
import app.ui.callback.ListItemClickAction as ItemClickHandler
import app.ui.callback.ActivityInsetsListener as ToolbarInsetsListener
import app.factory.LiveDataObserver as ObserverAdapter
import app.util1.KeyboardUtils
import app.request.AccountViewModel
import app.request.ResultDispatchAction as CoinResultHandler
import app.request.RechargeViewModel as CoinViewModel
import app.request.FetchCoroutine as OrderPriceListRequest
import app.request.FetchRechargeRemarkCoroutine as RemarkRequest
import viewmodel.RequestCallbacks

class CoinRechargeActivity : BaseActivity() {
    lateinit var binding: ActivityCoinRechargeBinding
    /**
     * The JvmName avoids a clash with the explicit getViewModel(); the adapter property below is
     * renamed for the same reason with getAdapter().
     */
    @get:JvmName("getViewModelValue")
    private val viewModel by lazy { CoinViewModel() }
    val accountViewModel by lazy { AccountViewModel() }
    @get:JvmName("getAdapterValue")
    private val adapter by lazy { RechargeOptionAdapter(2131493029, null) }
    
    companion object {
        const val DEFAULT_VALUE = 0
        const val DEFAULT_POSITION = 0
    }

    override fun createContentView(): View {
        applySystemBarStyle()
        val view = layoutInflater.inflate(2131492913, null, false)
        // missingId tracks the lookup in progress, so the error names the first absent view.
        var missingId = 2131296419
        val rechargeButton = e_2.v(view, 2131296419) as TextView?
        if (rechargeButton != null) {
            // The root is cast only after the first check passes, and it must be a
            // ConstraintLayout or the cast throws ClassCastException.
            val layout = view as ConstraintLayout
            missingId = 2131296672
            if ((e_2.v(view, 2131296672) as LinearLayout?) != null) {
                missingId = 2131296733
                val avatarView = e_2.v(view, 2131296733) as CircleImageView?
                if (avatarView != null) {
                    missingId = 2131296862
                    val imageView = e_2.v(view, 2131296862) as ImageView?
                    if (imageView != null) {
                        missingId = 2131297159
                        val recyclerView = e_2.v(view, 2131297159) as RecyclerView?
                        if (recyclerView != null) {
                            missingId = 2131297276
                            // The scroll view is only checked for presence and is not passed to
                            // the binding.
                            if ((e_2.v(view, 2131297276) as NestedScrollView?) != null) {
                                missingId = 2131297497
                                val toolbar = e_2.v(view, 2131297497) as Toolbar?
                                if (toolbar != null) {
                                    missingId = 2131297539
                                    val firstText = e_2.v(view, 2131297539) as TextView?
                                    if (firstText != null) {
                                        missingId = 2131297596
                                        val secondText = e_2.v(view, 2131297596) as TextView?
                                        if (secondText != null) {
                                            missingId = 2131297640
                                            val thirdText = e_2.v(view, 2131297640) as TextView?
                                            if (thirdText != null) {
                                                missingId = 2131297805
                                                val fourthText = e_2.v(view, 2131297805) as TextView?
                                                if (fourthText != null) {
                                                    binding = ActivityCoinRechargeBinding(layout, rechargeButton,
                                                        layout, avatarView, imageView, recyclerView, toolbar,
                                                        firstText, secondText, thirdText, fourthText)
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
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun initView() {
        // 初始化Toolbar，设置状态栏和导航栏
        val typedValue = TypedValue()
        // Uses the theme's actionBarSize when the attribute resolves, and otherwise falls back to
        // a dimension resource.
        val actionBarHeight = if (theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            TypedValue.complexToDimensionPixelSize(typedValue.data, resources.displayMetrics)
        } else {
            resources.getDimensionPixelSize(2131099974)
        }
        
        // The base padding is captured before the first insets dispatch and handed to the
        // listener.
        val paddingLeft = binding.container.paddingLeft
        val paddingTop = binding.container.paddingTop
        val paddingRight = binding.container.paddingRight
        val paddingBottom = binding.container.paddingBottom
        InsetsListeners.setOnApplyWindowInsetsListener(binding.container,
            ToolbarInsetsListener(paddingLeft, paddingTop, paddingRight, paddingBottom, this, actionBarHeight, 1))
        // Forces an insets pass so the listener runs at once.
        InsetsApplier.requestApplyInsets(binding.container)
        
        // Night mode is read from the masked uiMode bits and drives both the status-bar icon tone
        // and the navigation icon.
        val isDarkMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        setLightStatusBars(!isDarkMode)
        
        // 设置Toolbar图标
        (binding.toolbar as androidx.appcompat.widget.Toolbar).navigationIcon =
            ContextCompat.getDrawable(this, if (isDarkMode) 2131689476 else 2131689475)
        
        (binding.toolbar as androidx.appcompat.widget.Toolbar).setNavigationOnClickListener(CoinRechargeClickHandler(this, 0))

        // CoinRechargeClickHandler codes on this screen: 0 for toolbar navigation, 1 for the
        // detail button and 2 for the recharge button.
        binding.detailButton.setOnClickListener(CoinRechargeClickHandler(this, 1))

        // 设置RecyclerView
        val space = KeyboardUtils.dpToPx(12f)
        (binding.recyclerView as RecyclerView).layoutManager = GridLayoutManager(this, 3)
        (binding.recyclerView as RecyclerView).adapter = getAdapter()

        (binding.recyclerView as RecyclerView).setHasFixedSize(true)

        // 只在未添加ItemDecoration时添加
        if ((binding.recyclerView as RecyclerView).itemDecorationCount == 0) {
            (binding.recyclerView as RecyclerView).addItemDecoration(GridSpacingItemDecoration(3, space, true))
        }

        // 点击事件
        AdapterExtensions.setOnItemClick(getAdapter(), ItemClickHandler(this, 1))

        // Without LinkMovementMethod, clickable spans in the agreement text would not react to
        // taps.
        binding.agreementText.movementMethod = LinkMovementMethod.getInstance()

        binding.rechargeButton.setOnClickListener(CoinRechargeClickHandler(this, 2))
    }

    /**
     * Each CoinRechargeObserver code maps to one source: 0 for userInfo, 1 for balanceData, 2 for
     * checkData and 3 for orderData. All four are registered before any request starts.
     */
    override fun initData() {
        bindViewModels(getViewModel())

        accountViewModel.userInfo.e(this, ObserverAdapter(6, CoinRechargeObserver(this, 0)))

        getViewModel().balanceData.e(this, ObserverAdapter(6, CoinRechargeObserver(this, 1)))

        getViewModel().checkData.e(this, ObserverAdapter(6, CoinRechargeObserver(this, 2)))

        getViewModel().orderData.e(this, ObserverAdapter(6, CoinRechargeObserver(this, 3)))

        // 加载数据
        AccountViewModel.fetchUserInfo(accountViewModel)
        val priceListViewModel = getViewModel()
        // The price-list request uses result code 3 and the remark request uses code 5. Both go to
        // the same recharge view model through separate lambdas, so each request object is built
        // fresh when its lambda runs.
        c_2.H(priceListViewModel, { OrderPriceListRequest()() }, CoinResultHandler(priceListViewModel, 3),
            RequestCallbacks.priceListDone)
        val remarkViewModel = getViewModel()
        c_2.H(remarkViewModel, { RemarkRequest()() }, CoinResultHandler(remarkViewModel, 5),
            RequestCallbacks.remarkDone)
    }

    fun getViewModel() = viewModel
    fun getAdapter() = adapter

    /**
     * The safe call skips the cancel when no pollTask is set. Nulling the field drops the
     * reference before the base class finishes destruction.
     */
    override fun onDestroy() {
        val viewModel = getViewModel()
        viewModel.pollTask?.cancel(null)
        viewModel.pollTask = null
        super.onDestroy()
    }
}
