/*
 * Shows a coin-priced unlock sheet for one series, and its single button acts as pay, recharge or
 * start watching, depending on the balance and the unlock state. onCreate binds the views, sets
 * isShowing and calls updatePayState. A tap goes to onPayButtonClick, which either opens the
 * recharge screen or sets isLoading and asks seriesRequestModel to unlock. onAttachedToWindow
 * observes that model: unlockResult moves unlockState to UNLOCK_SUCCESS, and the end of loading
 * clears isLoading and redraws. isShowing and unlockState gate every redraw, so setCoins and the
 * observers only touch the views between onCreate and onDismiss, and only before the unlock
 * succeeds.
 */
package com.talvatro.tianju.ui.popup

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.CoinRechargeActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import app.util4.ImageLoader
import popupmodel.GoldPayState
import app.request.AccountViewModel as SeriesRequestModel
import app.request.AccountViewModel as UserRequestModel
import binding.DBUtil as RequestStateBinder
import java.math.BigDecimal

/**
 * 短劇金幣付費彈窗。
 *
 * 互動流程：
 * 1) 餘額不足時，點擊按鈕跳轉 CoinRechargeActivity；
 * 2) 餘額充足時，點擊按鈕發起解鎖請求，請求期間禁用按鈕；
 * 3) 解鎖成功後，點擊按鈕關閉彈窗並回調 [onStartWatching]；
 * 4) 外層可通過 [setCoins] 更新本彈窗餘額。
 *
 * 狀態約束：
 * - `isShowing` 在 onCreate/onDismiss 時維護；
 * - `isLoading` 為 true 時忽略按鈕點擊。
 */
class SeriesGoldPayDialog(
    private val activity: AppCompatActivity,
    val seriesId: String,
    private val seriesTitle: String,
    private val seriesCoverUrl: String,
    private val goldPrice: String,
    private var availableCoins: String
) : NavigationBarBottomPopupView(activity) {

    // 短劇請求模型。
    private val seriesRequestModel by lazy { SeriesRequestModel() }
    // 用戶請求模型。
    private val userRequestModel by lazy { UserRequestModel() }

    /**
     * These views are assigned in onCreate, and reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var container: ConstraintLayout
    private lateinit var ivDismiss: ImageView
    lateinit var ivCover: ImageView
    lateinit var tvTitle: TextView
    lateinit var tvSeriesDesc: TextView
    lateinit var validityDurationContainer: View
    private lateinit var tvDetail: TextView
    private lateinit var tvRemark: TextView
    lateinit var tvPrice: TextView
    lateinit var tvAvailable: TextView
    private lateinit var divider: View
    lateinit var btnPay: TextView
    /**
     * True from the unlock request until loadingLiveData reports false or unlockResult arrives;
     * while true it disables btnPay and turns taps into no-ops.
     */
    private var isLoading: Boolean = false
    /**
     * Set in onCreate and cleared in onDismiss; updatePayState and setCoins return at once while
     * it is false, so no view is touched before binding or after closing.
     */
    private var isShowing = false
    /**
     * Starts at CONFIRM and only moves to UNLOCK_SUCCESS in the unlockResult observer; after that
     * the button means start watching.
     */
    var unlockState: GoldPayState = GoldPayState.CONFIRM

    // 解鎖成功後回調宿主以進入播放。
    var onStartWatching: (() -> Unit)? = null

    var onDismissCallback: (() -> Unit)? = null

    /**
     * 點擊「立即支付 / 前往充值 / 開始觀看」。
     *
     * 說明：
     * - 請求進行中時忽略點擊；
     * - 已完成解鎖後，點擊按鈕關閉彈窗並回調 [onStartWatching]；
     * - 若餘額不足，點擊按鈕一律視為「前往充值」並跳轉 CoinRechargeActivity；
     * - 否則發起解鎖請求。
     */
    private fun onPayButtonClick() {
        // Every branch records the click with the Sensors Data helper before it returns, so the
        // tracking call is repeated at each exit.
        if (isLoading) {
            SensorsDataAutoTrackHelper.trackViewOnClick(btnPay)
            return
        }

        if (unlockState == GoldPayState.UNLOCK_SUCCESS) {
            // The callback is read before dismiss and invoked after it, so the host starts
            // playback once the sheet is closing.
            val callback = onStartWatching
            dismiss()
            callback?.invoke()
            SensorsDataAutoTrackHelper.trackViewOnClick(btnPay)
            return
        }

        // Example: availableCoins "50" and goldPrice "80" open the recharge screen without sending
        // any request; the balance here only changes when the host calls setCoins.
        if (!hasEnoughCoins()) {
            activity.startActivity(Intent(activity, CoinRechargeActivity::class.java))
            SensorsDataAutoTrackHelper.trackViewOnClick(btnPay)
            return
        }

        // 餘額足夠時發起解鎖請求。
        isLoading = true
        // Redraws at once so the button is disabled, with the disabled background, before the
        // request starts.
        updatePayState()
        seriesRequestModel.unlockSeries(seriesId)
        SensorsDataAutoTrackHelper.trackViewOnClick(btnPay)
    }

    /**
     * 依目前餘額與金幣定價更新文案與按鈕。
     *
     * 僅在彈窗顯示中且 `unlockState != UNLOCK_SUCCESS` 時執行。
     */
    private fun updatePayState() {
        // 已解鎖時不再覆寫文案/按鈕。
        if (!isShowing || unlockState == GoldPayState.UNLOCK_SUCCESS) return

        // There are two layouts. With enough coins the validity row is shown, the text is pay_now
        // with the price and the start margin is size_16px. Otherwise the row is gone, the text is
        // go_recharge and the margin is y60px.
        val hasEnoughCoins = hasEnoughCoins()
        validityDurationContainer.visibility = if (hasEnoughCoins) View.VISIBLE else View.GONE
        tvTitle.setText(R.string.permanently_unlock_item)
        btnPay.text = if (hasEnoughCoins) {
            context.getString(R.string.pay_now, goldPrice)
        } else {
            // 餘額不足時按鈕語意改為前往充值，不主動發起解鎖。
            context.getString(R.string.go_recharge)
        }

        // The params are changed in place and then assigned back, which makes the view request a
        // new layout.
        val layoutParams = btnPay.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.marginStart = if (hasEnoughCoins) {
            resources.getDimensionPixelSize(R.dimen.size_16px)
        } else {
            resources.getDimensionPixelSize(R.dimen.y60px)
        }
        btnPay.layoutParams = layoutParams

        // 請求中禁用按鈕並調整背景與文字顏色。
        btnPay.isEnabled = !isLoading
        // Loading wins over balance: while isLoading is true, the disabled background and white
        // text are used whatever hasEnoughCoins says.
        val textColor = if (isLoading) {
            btnPay.setBackgroundResource(R.drawable.button_pay_gold_state_disabled)
            ContextCompat.getColor(context, R.color.color_FFFFFFFF)
        } else {
            btnPay.setBackgroundResource(
                if (hasEnoughCoins) R.drawable.button_pay_gold_state else R.drawable.button_pay_gold_state_recharge
            )
            ContextCompat.getColor(context, R.color.color_FFFEFF93)
        }
        btnPay.setTextColor(textColor)
    }

    /**
     * 更新外部傳入餘額並重整文案。
     */
    fun setCoins(coins: String) {
        // Stored even when the sheet is hidden or unlocked, so hasEnoughCoins and a later onCreate
        // use the newest value.
        availableCoins = coins
        if (!isShowing || unlockState == GoldPayState.UNLOCK_SUCCESS) return
        tvAvailable.text = context.getString(R.string.test, coins)
        updatePayState()
    }

    /**
     * 判斷目前可用金幣是否足夠支付當前解鎖價格。
     */
    fun hasEnoughCoins(): Boolean {
        // Unparsable text counts as zero. availableCoins "abc" with price "30" gives 0 >= 30,
        // which is false, and an unparsable price makes every balance enough. The BigDecimal
        // comparison ignores scale, so "80.0" >= "80" is true.
        val coins = availableCoins.toBigDecimalOrNull() ?: BigDecimal.ZERO
        val price = goldPrice.toBigDecimalOrNull() ?: BigDecimal.ZERO
        return coins >= price
    }

    /**
     * View 掛載到 Window 後綁定請求狀態並監聽解鎖結果。
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Runs on every attach, and the observers below are registered with this popup as their
        // lifecycle owner.
        RequestStateBinder.bind(seriesRequestModel, this, activity)
        // 解鎖成功後切換為已解鎖狀態。
        seriesRequestModel.unlockResult.observe(this) {
            // After this, updatePayState and setCoins return early, so the text and background
            // from the last redraw stay, while the next tap takes the start-watching branch.
            isLoading = false
            unlockState = GoldPayState.UNLOCK_SUCCESS
            btnPay.isEnabled = true
        }
        // A failed unlock ends its request without unlockResult; the request's end clears
        // isLoading, so the button can be tapped again.
        seriesRequestModel.loadingLiveData.observe(this) { loading ->
            if (loading == false) {
                isLoading = false
                updatePayState()
            }
        }
    }

    /**
     * 彈窗初始化：綁定元件並刷新顯示。
     */
    override fun onCreate() {
        // 視圖綁定。
        container = requirePopupView(R.id.layout_gold_pay) as ConstraintLayout
        ivDismiss = requirePopupView(R.id.iv_dismiss) as ImageView
        ivCover = requirePopupView(R.id.iv_cover) as ImageView
        tvTitle = requirePopupView(R.id.tv_title) as TextView
        tvSeriesDesc = requirePopupView(R.id.tv_series_desc) as TextView
        validityDurationContainer = requirePopupView(R.id.validity_duration_container)
        tvDetail = requirePopupView(R.id.tv_detail) as TextView
        tvRemark = requirePopupView(R.id.tv_remark) as TextView
        tvPrice = requirePopupView(R.id.tv_price) as TextView
        tvAvailable = requirePopupView(R.id.tv_available) as TextView
        divider = requirePopupView(R.id.divider)
        btnPay = requirePopupView(R.id.btn_pay) as TextView
        // Must be set before the updatePayState call below, which does nothing while isShowing is
        // false.
        isShowing = true

        // 靜態欄位：劇名 / 價格 / 可用金幣 / 封面。
        tvSeriesDesc.text = seriesTitle
        tvPrice.text = context.getString(R.string.series_money_destroy, goldPrice)
        tvAvailable.text = context.getString(R.string.test, availableCoins)
        // 封面圖。
        ImageLoader.load(activity, ivCover, seriesCoverUrl, 8)
        // 依餘額刷新按鈕狀態。
        updatePayState()

        // 关闭按鈕。
        ivDismiss.setOnClickListener { dismiss() }
        // 支付 / 充值 / 開始觀看。
        btnPay.setOnClickListener { onPayButtonClick() }
    }

    /**
     * 彈窗關閉：重置顯示旗標並通知宿主（不在此處更新 UI）。
     */
    override fun onDismiss() {
        super.onDismiss()
        // Cleared before the host callback, so a late loading observer or setCoins call no longer
        // redraws a closed sheet.
        isShowing = false
        onDismissCallback?.invoke()
    }

    override fun getImplLayoutId(): Int = R.layout.popup_series_gold_pay

    private fun requirePopupView(id: Int): View {
        // Throws IllegalStateException naming the id when the layout lacks a view, instead of
        // failing later on a null cast.
        return checkNotNull(findViewById<View>(id)) { "View $id not found in popup_series_gold_pay" }
    }

    companion object {
        const val DEFAULT_VALUE = 0

        /** The dialog's account view model, refreshed after a paid unlock. */
        fun userRequestModelOf(dialog: SeriesGoldPayDialog): UserRequestModel = dialog.userRequestModel
    }
}
