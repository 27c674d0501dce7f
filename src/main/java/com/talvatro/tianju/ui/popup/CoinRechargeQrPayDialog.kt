/*
 * Shows a bottom sheet that turns payUrl into a QR code, labels it by the channel group type, and
 * counts down from 15 minutes. p() fills in the title, hint, icon and amount, encodes the QR
 * bitmap, then starts countdownTask on a main-looper Handler. The task and updateCountdown share
 * remainingMillis. The close, cancel and confirm buttons all end in dismiss(), and confirm fires
 * onPaymentCompleted first. q() removes the pending task before the base teardown and then fires
 * onDismissCallback.
 */
package com.talvatro.tianju.ui.popup

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.comment.PopupEventHandler
import com.talvatro.tianju.R
import app.profile.FunctionObserver
import pay.PayChannelUtils
import qrcode.QrCodeEncoder
import app.request.RechargeViewModel
import app.util1.KeyboardUtils
import app.util4.AppUtils
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * 扫码支付对话框
 * 使用支付地址生成二维码，用户通过支付宝/微信扫码支付
 */
class CoinRechargeQrPayDialog(
    val activity: AppCompatActivity,
    val payUrl: String,
    private val amount: Double,
    private val cashType: String,
    private val channelGroupName: String,
    channelGroupIconUrl: String,
    val channelGroupType: String,
    private val rechargeViewModel: RechargeViewModel
) : NavigationBarBottomPopupView(activity) {

    private val ivDismiss by lazy { findViewById<ImageView>(R.id.ivDismiss) }
    private val tvTitle by lazy { findViewById<TextView>(R.id.tvTitle) }
    private val tvPriceSymbol by lazy { findViewById<TextView>(R.id.tvPriceSymbol) }
    private val tvPriceAmount by lazy { findViewById<TextView>(R.id.tvPriceAmount) }
    private val tvCountdown by lazy { findViewById<TextView>(R.id.tvCountdown) }
    private val ivQrCode by lazy { findViewById<ImageView>(R.id.ivQrCode) }
    private val tvScanHint by lazy { findViewById<TextView>(R.id.tvScanHint) }
    private val btnConfirm by lazy { findViewById<TextView>(R.id.btnConfirm) }
    private val btnCancel by lazy { findViewById<TextView>(R.id.btnCancel) }
    private val ivPayIcon by lazy { findViewById<ImageView>(R.id.ivPayIcon) }

    var onDismissCallback: (() -> Unit)? = null

    var onPaymentCompleted: (() -> Unit)? = null

    var qrBitmap: Bitmap? = null

    // 倒计时相关
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Fifteen minutes, 15 × 60 × 1000 = 900000 ms. p() resets it to the same value before posting
     * the task, so each p() restarts the full period.
     */
    private var remainingMillis: Long = 15 * 60 * 1000
    private val countdownTask = object : Runnable {
        override fun run() {
            // The task decrements before it displays, so the first run after handler.post turns
            // 900000 into 899000 and shows 0:14:59 just after p() showed 0:15:00.
            remainingMillis -= 1000
            // At zero the value is clamped, 0:00:00 is shown and the task does not re-post, so the
            // chain stops while the dialog stays open.
            if (remainingMillis <= 0) {
                remainingMillis = 0
                updateCountdown()
                handler.removeCallbacks(this)
            } else {
                updateCountdown()
                handler.postDelayed(this, 1000)
            }
        }
    }

    override fun getImplLayoutId(): Int = R.layout.dialog_coin_recharge_qr_pay

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        rechargeViewModel.rechargeOrder.e(this, FunctionObserver(PopupEventHandler(this, 2), 0.toByte()))
    }

    override fun p() {
        // 根据支付渠道组类型显示对应的标题和图标
        tvTitle.text = when {
            PayChannelUtils.isAlipayChannel(channelGroupType) -> context.getString(R.string.coin_recharge_ali_pay)
            PayChannelUtils.isWechatChannel(channelGroupType) -> context.getString(R.string.coin_recharge_wx_pay)
            // Types that are neither Alipay nor WeChat fall back to the group name, or to the
            // generic payment-method string when that name is blank.
            channelGroupName.isNotBlank() -> channelGroupName
            else -> context.getString(R.string.coin_recharge_payment_method)
        }

        // 根据支付渠道类型显示对应的扫码提示
        tvScanHint.text = when {
            PayChannelUtils.isAlipayChannel(channelGroupType) -> context.getString(R.string.coin_recharge_scan_ali_hint)
            PayChannelUtils.isWechatChannel(channelGroupType) -> context.getString(R.string.coin_recharge_scan_wx_hint)
            else -> context.getString(R.string.coin_recharge_scan_ali_hint)
        }

        // 根据支付渠道设置图标
        ivPayIcon.setImageResource(
            if (PayChannelUtils.isAlipayChannel(channelGroupType)) R.drawable.ic_recharge_ali_pay
            else R.drawable.ic_recharge_wx_pay
        )

        // 设置金额，使用传入的货币单位
        tvPriceSymbol.text = cashType.trim().ifBlank { context.getString(R.string.common_rmb) }
        // Always two decimals in the default locale: 12.5 becomes "12.50", or "12,50" where the
        // locale uses a decimal comma.
        tvPriceAmount.text = String.format(Locale.getDefault(), "%.2f", amount)

        // 显示倒计时
        updateCountdown()

        // 生成二维码
        val qrSize = KeyboardUtils.dpToPx(172f)
        // A blank URL, a non-positive size or any exception from the encoder leaves qrBitmap null.
        qrBitmap = if (payUrl.isNotBlank() && qrSize > 0) {
            try {
                QrCodeEncoder.encode(qrSize, payUrl)
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }

        qrBitmap?.let { bitmap ->
            ivQrCode.setImageBitmap(bitmap)
        } ?: run {
            // With no bitmap the image view keeps its layout content and the user sees only this
            // toast.
            AppUtils.showToast(context.getString(R.string.coin_recharge_qr_generate_failed))
        }

        // 启动倒计时
        remainingMillis = 15 * 60 * 1000
        handler.post(countdownTask)

        // 关闭按钮
        ivDismiss.setOnClickListener {
            dismiss()
        }

        // 取消按钮
        btnCancel.setOnClickListener {
            dismiss()
        }

        // 确认支付按钮
        btnConfirm.setOnClickListener {
            // The callback runs before dismiss() is called, so it fires ahead of
            // onDismissCallback.
            onPaymentCompleted?.invoke()
            dismiss()
        }
    }

    override fun q() {
        // The task is removed first so the Handler stops updating tvCountdown once teardown
        // starts.
        handler.removeCallbacks(countdownTask)
        super.q()
        onDismissCallback?.invoke()
    }

    fun updateCountdown() {
        // Works in whole seconds clamped at zero: 899000 ms gives 899 s, so h = 0, m = 14, s = 59,
        // and "0:14:59" goes into the countdown format string.
        val totalSeconds = (remainingMillis / 1000).coerceAtLeast(0L)
        val h = TimeUnit.SECONDS.toHours(totalSeconds)
        val m = TimeUnit.SECONDS.toMinutes(totalSeconds) % 60
        val s = totalSeconds % 60
        val countdownText = String.format(Locale.getDefault(), "%d:%02d:%02d", h, m, s)
        tvCountdown.text = context.getString(R.string.coin_recharge_countdown_format, countdownText)
    }
}
