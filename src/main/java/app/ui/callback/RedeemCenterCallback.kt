/*
 * Handles three results for RedeemCenterActivity, with the mode set at construction deciding how
 * the incoming object is read. Mode 0 fills the header from a UserInfoBean. Mode 1 handles a
 * CdKeyQueryBean from a code lookup: it stores the bean on the activity and builds a confirm popup
 * when the code can be redeemed, or an already-redeemed popup when it cannot. Any other mode runs
 * after a redeem. It clears the input, refreshes the account, and uses the stored bean to track
 * the event and build the success popup. Every popup gets the same PopupInfo field values.
 */
package app.ui.callback

import android.widget.EditText
import android.widget.TextView
import app.dispatch2.ActionLambda
import app.request.AccountViewModel
import analytics.Analytics
import app.util4.ImageLoader
import com.talvatro.tianju.network.bean.CdKeyQueryBean
import com.talvatro.tianju.network.bean.UserInfoBean
import com.talvatro.tianju.ui.activity.RedeemCenterActivity
import com.talvatro.tianju.ui.popup.RedeemAlreadyPopup
import com.talvatro.tianju.ui.popup.RedeemConfirmPopup
import com.talvatro.tianju.ui.popup.RedeemSuccessPopup
import com.talvatro.tianju.ui.view.CircleImageView
import com.lxj.xpopup.core.BasePopupView

class RedeemCenterCallback(val activity: RedeemCenterActivity, val mode: Int) : (Any?) -> Unit {

    override fun invoke(obj: Any?) {
        when (mode) {
            0 -> {
                val userInfoBean = obj as UserInfoBean
                val textView = activity.binding.subtitleView as TextView
                // A null, empty or whitespace-only nickname falls back to a string resource.
                val nickname = userInfoBean.nickname?.takeIf { !it.isBlank() }
                    ?: activity.getString(2131886752)
                textView.text = nickname
                val ivAvatar = activity.binding.secondView as CircleImageView
                ImageLoader.loadDefaultCover(activity, ivAvatar, userInfoBean.avatar)
            }
            1 -> {
                val cdKeyQueryBean = obj as CdKeyQueryBean
                if (cdKeyQueryBean.canRedeem) {
                    // The bean is kept on the activity because the post-redeem branch and
                    // RedeemTrackLambda read it later.
                    activity.cdKeyQueryBean = cdKeyQueryBean
                    val actionLambda = ActionLambda(12, activity, cdKeyQueryBean)
                    val popupInfo = com.lxj.xpopup.core.PopupInfo()
                    popupInfo.c = true
                    popupInfo.d = null
                    popupInfo.e = null
                    popupInfo.h = false
                    popupInfo.j = null
                    popupInfo.m = true
                    popupInfo.n = true
                    popupInfo.o = false
                    popupInfo.p = false
                    popupInfo.i = false
                    popupInfo.b = true
                    popupInfo.a = true
                    // The popup's callback runs ActionLambda with code 12, the activity and this
                    // bean.
                    val redeemConfirmPopup: BasePopupView = RedeemConfirmPopup(activity, cdKeyQueryBean) { actionLambda() }
                    // Each popup is given its settings object before t() is called on it.
                    redeemConfirmPopup.a_3 = popupInfo
                    redeemConfirmPopup.t()
                } else {
                    val popupInfo = com.lxj.xpopup.core.PopupInfo()
                    popupInfo.c = true
                    popupInfo.d = null
                    popupInfo.e = null
                    popupInfo.h = false
                    popupInfo.j = null
                    popupInfo.m = true
                    popupInfo.n = true
                    popupInfo.o = false
                    popupInfo.p = false
                    popupInfo.i = false
                    popupInfo.b = true
                    popupInfo.a = true
                    // This path never stores the bean, so cdKeyQueryBean on the activity keeps
                    // whatever value it already had.
                    val redeemAlreadyPopup: BasePopupView = RedeemAlreadyPopup(activity, cdKeyQueryBean)
                    redeemAlreadyPopup.a_3 = popupInfo
                    redeemAlreadyPopup.t()
                }
            }
            else -> {
                (activity.binding.firstView as EditText).text?.clear()
                // The field is cleared and the account data is refreshed on every call of this
                // branch, whether or not a stored bean exists.
                AccountViewModel.refreshDefault(activity.viewModel)
                val cdKeyQueryBean = activity.cdKeyQueryBean
                // With no stored bean, or a seriesId of 0 or less, nothing is tracked or shown,
                // and inputText and cdKeyQueryBean are left unchanged.
                if (cdKeyQueryBean != null) {
                    val seriesId = cdKeyQueryBean.seriesId
                    if (seriesId > 0L) {
                        // Tracking is called while inputText and cdKeyQueryBean still hold the
                        // redeemed values, which RedeemTrackLambda reads from the activity.
                        Analytics.track("RedeemSuccess", RedeemTrackLambda(activity, seriesId))
                        if (seriesId > 0L) {
                            val popupInfo = com.lxj.xpopup.core.PopupInfo()
                            popupInfo.c = true
                            popupInfo.d = null
                            popupInfo.e = null
                            popupInfo.h = false
                            popupInfo.j = null
                            popupInfo.m = true
                            popupInfo.n = true
                            popupInfo.o = false
                            popupInfo.p = false
                            popupInfo.i = false
                            popupInfo.b = true
                            popupInfo.a = true
                            val redeemSuccessPopup: BasePopupView = RedeemSuccessPopup(activity, seriesId)
                            redeemSuccessPopup.a_3 = popupInfo
                            redeemSuccessPopup.t()
                        }
                        // The stored code and bean are cleared only after tracking and the popup
                        // have been set up.
                        activity.inputText = ""
                        activity.cdKeyQueryBean = null
                    }
                }
            }
        }
    }
}
