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
                        popup.onReplySuccess()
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
                // Gold pay result: SeriesGoldPayDialog takes its unlock answer itself (its
                // unlockResult observer); the success layout this kind drew belongs to an earlier
                // form of the dialog whose views the tree doesn't hold, and nothing creates it.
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
                // Series share config: SeriesSharePopup asks for it and draws its QR code itself
                // (its followState observer); nothing creates this kind.
                Unit
            }
        }
    }
}
