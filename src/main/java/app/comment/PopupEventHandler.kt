package app.comment

import android.view.Gravity
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams as ConstraintLayoutParams
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.LifecycleObserver
import app.event.GlobalEvents
import app.request.AccountViewModel
import app.request.ConfigValue
import popupmodel.GoldPayState as UnlockState
import app.ui2.KeyboardHelper
import app.util4.AppUtils
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.CoinRechargeOrderBean
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.ui.popup.AppSharePopup
import com.talvatro.tianju.ui.popup.CoinRechargeQrPayDialog
import com.talvatro.tianju.ui.popup.CommentReplyPopup
import com.talvatro.tianju.ui.popup.LoginSetPwdDialog
import com.talvatro.tianju.ui.popup.SeriesGoldPayDialog
import com.talvatro.tianju.ui.popup.SeriesNewDetailsEpisodeSheetPopup
import com.talvatro.tianju.ui.popup.SeriesSharePopup
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.ceil
import kotlin.math.max

/**
 * Single-arg event handler shared by [FloatingPlayerBar], [AppSharePopup],
 * [CoinRechargeQrPayDialog], [CommentReplyPopup], [LoginSetPwdDialog],
 * [SeriesGoldPayDialog], [SeriesNewDetailsEpisodeSheetPopup] and
 * [SeriesSharePopup], selected by [kind].
 *
 * kind: 0 player-bar state, 1 app-share, 2 coin-pay, 3 reply,
 *       4 password-set, 5 gold-pay, 6 episode-sheet caption,
 *       other series-share
 */
class PopupEventHandler(
    private val target: LifecycleObserver,
    private val kind: Int
) : (Any?) -> Any? {

    /**
     * The target must be the type this kind expects, or the cast throws. Every kind returns Unit,
     * except 6, which returns the caption or null.
     */
    override fun invoke(o: Any?): Any? {
        return when (kind) {
            0 -> {
                // Player bar play state
                val bar = target as FloatingPlayerBar
                // A null or non-Boolean payload throws here.
                bar.isPlaying = o as Boolean
                bar.updatePlayState()
                Unit
            }
            1 -> {
                // AppSharePopup config
                if ((o as ConfigValue).key == "download_page") {
                    (target as AppSharePopup).generateQrCode(o.value)
                }
                Unit
            }
            2 -> {
                // Coin pay completion
                if ((o as CoinRechargeOrderBean).orderStatus == 1) {
                    val popup = target as CoinRechargeQrPayDialog
                    popup.onPaymentCompleted?.invoke()
                    popup.dismiss()
                }
                Unit
            }
            3 ->
                // Reply success
                run {
                    // With as?, a null or non-Boolean payload counts as failure instead of
                    // throwing.
                    val success = o as? Boolean
                    val popup = target as CommentReplyPopup
                    // Cleared on every result, success or not, before the button is refreshed.
                    popup.isSubmitting = false
                    popup.updateSendButton()
                    if (success == true) {
                        KeyboardHelper.hideKeyboard(popup.etReply)
                        AppUtils.showToast(popup.activity.getString(R.string.ReplySuccessfully))
                        popup.onReplySuccessCallback()
                        popup.dismiss()
                    }
                    Unit
                }
            4 ->
                // Login set password success
                run {
                    // Unlike kind 3, a null payload throws here.
                    val success = o as Boolean
                    val popup = target as LoginSetPwdDialog
                    popup.requestPending = false
                    popup.updateSubmitButton()
                    if (success) {
                        AppUtils.showToast(popup.context.getString(R.string.SetPasswordSuccessful))
                        // The dialog is dismissed before onSuccess runs.
                        popup.dismiss()
                        popup.onSuccess()
                    }
                    Unit
                }
            5 -> {
                // Gold pay result
                val success = o as Boolean?
                val dialog = target as SeriesGoldPayDialog
                // A result that arrives after the dialog is closed is ignored, and isPaying is
                // left unchanged.
                if (dialog.isPopupShowing) {
                    dialog.isPaying = false
                    if (success == true) {
                        AccountViewModel.refreshUserInfo(SeriesGoldPayDialog.userRequestModelOf(dialog))
                        GlobalEvents.get().unlockedSeries.post(listOf(dialog.seriesId))
                        // Checked again after the refresh and the unlockedSeries post, so the
                        // success layout is applied only to a dialog that is still showing.
                        if (dialog.isPopupShowing) {
                            dialog.unlockState = UnlockState.UNLOCK_SUCCESS
                            dialog.popupRoot.updateLayoutParams {
                                height = dialog.resources.getDimensionPixelSize(2131099882)
                            }
                            dialog.tvTitle.setText(2131887203)
                            dialog.ivCover.visibility = View.GONE
                            dialog.validityDurationContainer.visibility = View.GONE
                            dialog.tvSeriesDesc.text = dialog.context.getString(2131887204, dialog.seriesName)
                            dialog.tvSeriesDesc.apply {
                                gravity = Gravity.CENTER
                                alpha = 0.8f
                                textSize = 14.0f
                                updateLayoutParams<ConstraintLayoutParams> {
                                    // Width 0 with start and end both bound to the parent
                                    // stretches the text between the margins. startToEnd is unset
                                    // so its old start constraint no longer applies.
                                    width = 0
                                    marginStart = resources.getDimensionPixelSize(2131099853)
                                    marginEnd = resources.getDimensionPixelSize(2131099853)
                                    topMargin = resources.getDimensionPixelSize(2131099990)
                                    startToStart = ConstraintLayoutParams.PARENT_ID
                                    endToEnd = ConstraintLayoutParams.PARENT_ID
                                    startToEnd = ConstraintLayoutParams.UNSET
                                }
                            }
                            // Validity ends one year from today
                            val expiry = Calendar.getInstance().apply { add(Calendar.YEAR, 1) }.time
                            // Locale.ROOT keeps the date digits and separators the same on every
                            // device locale. The year is added to the device clock in the default
                            // time zone.
                            dialog.tvValidityExpiry.text = dialog.context.getString(
                                2131887210,
                                SimpleDateFormat("yyyy.MM.dd", Locale.ROOT).format(expiry)
                            )
                            dialog.tvValidityExpiry.visibility = View.VISIBLE
                            dialog.tvPriceLabel.visibility = View.GONE
                            dialog.tvPrice.visibility = View.GONE
                            dialog.tvAvailable.visibility = View.GONE
                            dialog.priceDivider.visibility = View.GONE
                            dialog.btnPay.text = dialog.context.getString(2131887201)
                            dialog.btnPay.isEnabled = true
                            dialog.btnPay.setBackgroundResource(2131165490)
                            dialog.btnPay.setTextColor(ContextCompat.getColor(dialog.context, 2131035634))
                            // One layout pass after the height, constraint and visibility changes
                            // above.
                            dialog.requestLayout()
                        }
                    } else {
                        dialog.onPayFailed()
                    }
                }
                Unit
            }
            6 -> {
                // Episode sheet caption: duration in whole minutes, at least 1
                val item = o as SeriesEpisodeList
                val popup = target as SeriesNewDetailsEpisodeSheetPopup
                // The first source's duration is used only when the item's own duration does not
                // parse as a number.
                val seconds = item.duration.toDoubleOrNull()
                    ?: item.episodeSources?.firstOrNull()?.duration?.toDoubleOrNull()
                // Zero or negative durations give no caption.
                if (seconds != null && !(seconds <= 0.0)) {
                    // 90 s gives ceil(1.5) = 2 minutes, 60 s gives exactly 1, and 5 s rounds up to
                    // 1.
                    val minutes = max(1, ceil(seconds / 60.0).toInt())
                    popup.context.getString(2131887214, minutes)
                } else {
                    null
                }
            }
            else -> {
                // Series share config
                if ((o as ConfigValue).key == "share_page") {
                    val popup = target as SeriesSharePopup
                    val episodeList = popup.episodeList
                    // A blank seriesId falls back to seriesVo's id, then to an empty string.
                    val seriesId = episodeList.seriesId.takeIf { episodeList.seriesId.isNotBlank() }?.takeIf { episodeList.seriesId.isNotBlank() }
                        ?: episodeList.seriesVo?.seriesId
                        ?: ""
                    // Parts are joined without encoding: the share value, the series id, then
                    // "&inviteCode=" and the stored code.
                    popup.generateQrCode(o.value + seriesId + "&inviteCode=" + AppUtils.readString("inviteCode"))
                }
                Unit
            }
        }
    }
}
