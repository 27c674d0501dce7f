/*
 * Receives a permission request result: when granted it runs onGranted, and otherwise it toasts a
 * string from the popup's context. Kind picks the popup type that view is cast to. Kind 0 uses
 * AppSharePopup and any other kind uses SeriesSharePopup, both with msg_permission_required, while
 * kind 1 uses CoinRechargeQrPayDialog with persmission_tip.
 */
package app.ui.popup

import app.util4.AppUtils
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.popup.AppSharePopup
import com.talvatro.tianju.ui.popup.CoinRechargeQrPayDialog
import com.talvatro.tianju.ui.popup.SeriesSharePopup
import com.lxj.xpopup.core.BasePopupView

class PermissionResultCallback(
    val onGranted: Function0<*>,
    val view: BasePopupView,
    val kind: Int,
) : Function2<Boolean, List<String>, Unit> {
    /**
     * The list argument is never read; only the granted flag chooses the branch.
     */
    override fun invoke(granted: Boolean, denied: List<String>) {
        when (kind) {
            0 -> {
                if (granted) {
                    onGranted.invoke()
                } else {
                    AppUtils.showToast((view as AppSharePopup).context.getString(R.string.msg_permission_required))
                }
            }
            1 -> {
                if (granted) {
                    onGranted.invoke()
                } else {
                    AppUtils.showToast((view as CoinRechargeQrPayDialog).context.getString(R.string.persmission_tip))
                }
            }
            else -> {
                if (granted) {
                    onGranted.invoke()
                } else {
                    AppUtils.showToast((view as SeriesSharePopup).context.getString(R.string.msg_permission_required))
                }
            }
        }
    }
}
