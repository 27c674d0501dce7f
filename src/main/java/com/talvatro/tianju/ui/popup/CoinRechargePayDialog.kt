/*
 * Shows a bottom popup for buying one coin package: it shows the price, loads payment channels
 * grouped into tabs, and creates an order for the selected channel. The view model's observers,
 * registered in onAttachedToWindow, connect the pieces. A completed channel fetch feeds
 * showChannelGroups, which builds the tabs and calls selectTab to fill the two-column channel
 * grid. A submit tap sends the order request, and a non-null result goes to handleOrderCreated,
 * which opens the pay URL in another app for "h5" channels or opens CoinRechargeQrPayDialog for
 * "jsapi" ones. The submitting flag, selectedTab, channelGroups and the adapter's selectedPosition
 * are the state these steps share.
 */
package com.talvatro.tianju.ui.popup

import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.adapter.PaymentChannelAdapter
import extensions.setOnItemClick
import analytics.Analytics
import app.ui.popup.PayTabItem
import app.request.CreateCoinOrderCoroutine
import app.request.RequestScope as DispatcherType
import app.request.FetchNoArgCoroutine2
import app.request.MessageHandler
import app.request.RechargeViewModel
import app.request.ResultDispatchAction
import app.util1.KeyboardUtils as ScreenUtils
import app.tracking.events.PageTrackLambda
import app.util4.AppUtils
import app.util4.GridSpacingDecoration
import binding.DBUtil

import com.bumptech.glide.c_2
import com.bumptech.glide.e_2
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.CoinCreateOrderBean
import com.talvatro.tianju.network.bean.CoinPackageBean
import com.talvatro.tianju.network.bean.PaymentChannelBean
import com.talvatro.tianju.network.bean.PaymentChannelGroupBean

import java.util.Locale

/**
 * 金币充值支付弹窗
 */
class CoinRechargePayDialog(
    private val activity: AppCompatActivity,
    val coinPackage: CoinPackageBean,
    private val rechargeViewModel: RechargeViewModel
) : NavigationBarBottomPopupView(activity) {

    /**
     * Invoked from q() after the superclass's q() has run.
     */
    var onDismissCallback: (() -> Unit)? = null
    /**
     * This popup never calls it directly; it is only forwarded to the QR dialog's completion
     * callback in the "jsapi" branch.
     */
    var onPaymentCompleted: (() -> Unit)? = null
    /**
     * Receives the order id only when it is greater than zero.
     */
    var onOrderCreated: ((Long) -> Unit)? = null

    // 支付通道分组
    var channelGroups: List<PaymentChannelGroupBean> = listOf()

    /**
     * One entry per tab, built in the same order as channelGroups, so a tab's index is also its
     * group's index.
     */
    private var tabViews: List<PayTabItem> = emptyList()
    /**
     * Blocks repeat taps while an order request is running. The error observer and
     * handleOrderCreated set it back to false.
     */
    var submitting = false

    /**
     * Index into channelGroups; showChannelGroups resets it to 0, and the "jsapi" branch reads it
     * for the group name and icon.
     */
    var selectedTab = INITIAL_INDEX

    // TAB 选择 UI 组件
    private val llTabContainer: LinearLayout by lazy { findViewById(R.id.llTabContainer) }

    // 支付通道
    private val rvChannels: RecyclerView by lazy { findViewById(R.id.rvChannels) }
    /**
     * The two columns must match the spanCount given to GridSpacingDecoration in p().
     */
    private val channelLayoutManager by lazy { GridLayoutManager(context, 2) }
    /**
     * selectedPosition indexes the adapter's current data; selectTab resets it to 0 on every tab
     * switch.
     */
    val channelAdapter by lazy { PaymentChannelAdapter(R.layout.item_payment_channel, null) }
    private val tvChannelEmpty: TextView by lazy { findViewById(R.id.tvChannelEmpty) }

    // 底部按钮
    val btnSubmit: TextView by lazy { findViewById(R.id.btnSubmit) }
    private val ivDismiss: ImageView by lazy { findViewById(R.id.ivDismiss) }

    // 价格显示
    private val tvPriceAmount: TextView by lazy { findViewById(R.id.tvPriceAmount) }
    private val tvPriceSymbol: TextView by lazy { findViewById(R.id.tvPriceSymbol) }

    companion object {
        private const val INITIAL_INDEX = 0
    }

    override fun getImplLayoutId(): Int = R.layout.dialog_coin_recharge_pay

    override fun getPopupHeight(): Int {
        // Example: a screen 2400 px high gives 1680 px; toInt truncates any fraction.
        return (ScreenUtils.getScreenHeight() * 0.7).toInt()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        DBUtil.bind(rechargeViewModel, this, activity)

        // 订阅请求结果
        rechargeViewModel.errorState.e(this) {
            submitting = false
            // Re-enables the button that the submit handler disabled, so the user can try again
            // after a failed request.
            btnSubmit.isEnabled = true
        }
        // Items that are not PaymentChannelGroupBean are dropped before the tabs are built.
        rechargeViewModel.completeState.e(this) { showChannelGroups(it.filterIsInstance<PaymentChannelGroupBean>()) }
        // Null values are ignored, so the null written in p() and in handleOrderCreated does not
        // start order handling.
        rechargeViewModel.resultState.e(this) { order ->
            if (order != null) handleOrderCreated(order)
        }
    }

    /**
     * Wires the channel grid and the click handlers, sends the channel-list request and fills the
     * price.
     */
    override fun p() {
        // 清空之前的结果
        rechargeViewModel.resultState.l(null)

        // 12dp in px
        val spacing = ScreenUtils.dpToPx(12f)

        // 配置支付通道 RecyclerView（二列网格）
        rvChannels.setLayoutManager(channelLayoutManager)
        rvChannels.setAdapter(channelAdapter)
        rvChannels.setHasFixedSize(false)
        // The check stops repeated runs from stacking extra decorations, which would add the
        // spacing more than once.
        if (rvChannels.getItemDecorationCount() == 0) {
            val spanCount = 2
            rvChannels.addItemDecoration(GridSpacingDecoration(spanCount, spacing, true))
        }

        // 列表项点击监听
        channelAdapter.setOnItemClick { _, _, position ->
            channelAdapter.selectedPosition = position
        }

        // 点击关闭
        ivDismiss.setOnClickListener { d() }

        // 点击提交按钮
        btnSubmit.setOnClickListener {
            if (submitting) return@setOnClickListener

            // getOrNull returns null when the list is empty or the position is out of range; for
            // example, position 0 on an empty list falls into the toast below.
            val payType = (channelAdapter.data.getOrNull(channelAdapter.selectedPosition) as PaymentChannelBean?)
            if (payType == null) {
                AppUtils.showToast(getContext().getString(R.string.select_pay_method))
                return@setOnClickListener
            }
            // The flag is set before the request goes out, so a second tap during the request
            // stops at the guard above.
            submitting = true
            btnSubmit.isEnabled = false
            e_2.b0(activity, false)
            // The order is built from the package's coinId and the selected channel's channelId.
            c_2.G(
                rechargeViewModel,
                CreateCoinOrderCoroutine(coinPackage.coinId, payType.channelId),
                ResultDispatchAction(rechargeViewModel, INITIAL_INDEX),
                ResultDispatchAction(rechargeViewModel, 5),
                DispatcherType.Global
            )
        }

        // 发起请求获取支付通道列表
        c_2.H(
            rechargeViewModel,
            FetchNoArgCoroutine2(),
            ResultDispatchAction(rechargeViewModel, 1),
            MessageHandler.toastHandler0
        )

        // 设置价格显示
        tvPriceAmount.setText(coinPackage.price)
        // The price string is shown as it is; the "jsapi" branch later parses the same string as a
        // number.
        tvPriceSymbol.setText(coinPackage.cashMark)
    }

    override fun q() {
        super.q()
        onDismissCallback?.invoke()
    }

    fun handleOrderCreated(order: CoinCreateOrderBean) {
        // Clearing the result here means the same order is not handled a second time.
        rechargeViewModel.resultState.l(null) // 重置状态
        submitting = false
        btnSubmit.isEnabled = true

        // The selection is read again here, so it is the channel selected when the result arrives;
        // channel taps are not blocked while submitting.
        val payType = (channelAdapter.data.getOrNull(channelAdapter.selectedPosition) as PaymentChannelBean?)
        // Returning here skips the analytics event and both callbacks. The submit state has
        // already been restored above.
        if (payType == null) return

        Analytics.track("RechargeOrderCreate", PageTrackLambda(this, order, payType, 1))

        // 传递订单 ID
        if (order.orderId > 0) {
            onOrderCreated?.invoke(order.orderId)
        }

        val payUrl = order.payUrl
        // A URL that is empty or only whitespace ends here with a toast, even though
        // onOrderCreated may already have fired.
        if (payUrl.isBlank()) {
            AppUtils.showToast(getContext().getString(R.string.order_create_failed))
            return
        }

        // 根据支付方式进行对应跳转
        when (payType.pullUpType.lowercase(Locale.ROOT)) {
            "h5" -> {
                // 跳转到 H5 支付页面
                d()
                // If startActivity throws, for example ActivityNotFoundException when no app can
                // handle the URL, the user gets a toast instead.
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(payUrl))
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    AppUtils.showToast(getContext().getString(R.string.order_jump_pay_failed))
                }
            }
            "jsapi" -> {
                d()
                // The branch returns silently when selectedTab no longer matches a group or no
                // channel is selected.
                val channelGroup = channelGroups.getOrNull(selectedTab) ?: return
                val channel = (channelAdapter.data.getOrNull(channelAdapter.selectedPosition) as PaymentChannelBean?) ?: return
                // A price that is not numeric throws NumberFormatException here; "9.99" becomes
                // 9.99.
                val amount = coinPackage.price.toDouble()
                val coinQrPayDialog = CoinRechargeQrPayDialog(
                    activity =  activity,
                    payUrl = payUrl,
                    amount =  amount,
                    cashType = channel.cashType,
                    channelGroupName = channelGroup.channelName,
                    channelGroupIconUrl =  channelGroup.iconUrl,
                    channelGroupType =  channelGroup.channelType,
                    rechargeViewModel =  rechargeViewModel
                )
                // The QR dialog's completion is passed through to this popup's own
                // onPaymentCompleted.
                coinQrPayDialog.onPaymentCompleted = { onPaymentCompleted?.invoke() }
                val popupInfo = com.lxj.xpopup.core.PopupInfo()
                popupInfo.a = true
                popupInfo.b = true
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
                coinQrPayDialog.a_3 = popupInfo
                coinQrPayDialog.t()
            }
            else -> {
                // The type is lowercased with Locale.ROOT, so "H5" and "JSAPI" also match above;
                // the toast shows the original spelling.
                AppUtils.showToast(
                    getContext().getString(
                        R.string.unsupported_pay_type,
                        payType.pullUpType
                    )
                )
            }
        }
    }

    fun showChannelGroups(groups: List<PaymentChannelGroupBean>) {
        // Groups with no channels are dropped, so tabs and groups share indexes. For example,
        // A(2), B(0), C(1) gives the tabs A and C, and tab 1 maps to C.
        channelGroups = groups.filter { it.channelVos.isNotEmpty() }
        // Old tabs are removed first, so a second channel result replaces the tabs instead of
        // adding to them.
        llTabContainer.removeAllViews()
        val inflater = LayoutInflater.from(context)
        val spacing = resources.getDimensionPixelSize(R.dimen.dimen_12dp)
        tabViews = channelGroups.mapIndexed { index, group ->
            val tabView = inflater.inflate(R.layout.item_pay_method_tab, llTabContainer, false)
            val tvTitle = tabView.findViewById<TextView>(R.id.tvWalletName)
            val indicator = tabView.findViewById<ImageView>(R.id.ivWalletIndicator)

            tvTitle.setText(group.channelName)
            tabView.setOnClickListener {
                // selectedTab must be set before updateTabStyles, because the styling reads it.
                selectedTab = index
                updateTabStyles()
                selectTab(index)
            }

            val lp = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // Only the gaps between tabs get a margin; the first tab has none.
                if (index > 0) marginStart = spacing
            }
            llTabContainer.addView(tabView, lp)
            PayTabItem(tabView, tvTitle, indicator)
        }
        // With no groups, selectTab(0) finds no group and shows the empty text.
        selectedTab = INITIAL_INDEX
        updateTabStyles()
        selectTab(selectedTab)
    }

    fun updateTabStyles() {
        val selectedColor = ContextCompat.getColor(context, R.color.text_primary)
        val unselectedColor = ContextCompat.getColor(context, R.color.text_tertiary)
        val boldTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)

        tabViews.forEachIndexed { index, item ->
            val isSelected = index == selectedTab
            item.titleView.setTextColor(if (isSelected) selectedColor else unselectedColor)
            item.titleView.setTypeface(if (isSelected) boldTypeface else Typeface.DEFAULT)
            // INVISIBLE keeps the indicator's space, so tab widths do not change when the
            // selection moves.
            item.indicator.visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
        }
    }

    fun selectTab(index: Int) {
        val group = channelGroups.getOrNull(index)
        // A missing group gives an empty list rather than null.
        val rawList = group?.channelVos.orEmpty()
        // 按 sort 字段从小到大排序（sort 小的排前面）
        val channelList = rawList.sortedBy { it.sortOrder }
        // 更新 Adapter 中的图标 URL

        channelAdapter.selectedIconUrl = group?.iconUrl.orEmpty()
        // Position 0 is set even when the list is empty; submit then finds no channel and shows a
        // toast.
        channelAdapter.selectedPosition = 0 // 默认选中第一个
        channelAdapter.setList(channelList)
        // 清空复用池中缓存的 ViewHolder
        val viewPool = rvChannels.getRecycledViewPool()
        // Drops every cached holder of every view type, so holders bound for the previous group
        // are not reused.
        viewPool.clear()
        // 强制重新布局列表
        channelLayoutManager.scrollToPositionWithOffset(0, 0)
        // Together with the scroll above, this shows the new group from the top.
        rvChannels.requestLayout()

        val isEmpty = channelList.isEmpty()
        // Exactly one of the empty text and the grid is shown.
        tvChannelEmpty.visibility = if (isEmpty) View.VISIBLE else View.GONE
        rvChannels.visibility = if (isEmpty) View.GONE else View.VISIBLE
    }

}
