/*
 * Handles the clicks on the sign-in gift screen, with kind choosing the button. Kind 0 closes the
 * screen. Kind 1 opens the index screen with a flag for the home episode and closes this one. Kind
 * 2 shows a popup with the points description, placed at the help icon. Any other kind opens the
 * points flow detail screen with the current balance. Every branch reports the click to the
 * analytics helper last.
 */
package app.ui.callback

import android.content.Intent
import android.view.View
import app.util1.KeyboardUtils as DisplayUtils
import com.talvatro.tianju.ui.activity.IndexActivity
import com.talvatro.tianju.ui.activity.PointsFlowDetailActivity
import com.talvatro.tianju.ui.activity.SignInGiftActivity
import com.talvatro.tianju.ui.popup.PointsDescriptionPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.PopupInfo
import com.lxj.xpopup.enums.PopupPosition
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class SignInGiftClickListener(@JvmField val activity: SignInGiftActivity, @JvmField val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (this.kind) {
            0 -> {
                val i = SignInGiftActivity.INDEX
                this.activity.finish()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            1 -> {
                val i2 = SignInGiftActivity.INDEX
                val intent = Intent(this.activity, IndexActivity::class.java)
                // Tells the index screen to open the home episode.
                intent.putExtra("extra_open_home_episode", true)
                // The intent flags are added before start, and this screen then finishes, so it is
                // not left behind the index screen.
                intent.addFlags(603979776)
                this.activity.startActivity(intent)
                this.activity.finish()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            2 -> {
                val i3 = SignInGiftActivity.INDEX
                // Despite the local name, this holds the points description. The popup is shown
                // only when it is non-null and not blank; otherwise only the click is tracked.
                val balance = this.activity.pointsDescription
                if (balance != null) {
                    val description = if (balance.isNotBlank()) balance else null
                    if (description != null) {
                        // Defaults are assigned first, and then d, c, f, k and j are set again
                        // below for this popup.
                        val popupInfo = PopupInfo()
                        popupInfo.a = true
                        popupInfo.b = true
                        popupInfo.c = true
                        popupInfo.d = null
                        popupInfo.e = null
                        popupInfo.h = false
                        popupInfo.i = true
                        popupInfo.j = null
                        popupInfo.m = true
                        popupInfo.n = true
                        popupInfo.o = false
                        popupInfo.p = false
                        val f = this.activity.binding.helpIcon
                        popupInfo.d = f
                        popupInfo.c = false
                        // The 200 is in dp and is turned into pixels before it is stored.
                        popupInfo.f = DisplayUtils.dpToPx(200f)
                        popupInfo.k = 30
                        popupInfo.j = PopupPosition.Bottom
                        // The popup gets the description text, and its settings are attached
                        // before t() is called.
                        val view: BasePopupView = PointsDescriptionPopup(this.activity, description)
                        view.a_3 = popupInfo
                        view.t()
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            else -> {
                val i4 = SignInGiftActivity.INDEX
                val intent = Intent(this.activity, PointsFlowDetailActivity::class.java)
                // The balance goes along as an extra, so the detail screen gets the value this
                // screen holds.
                intent.putExtra("extra_points_balance", this.activity.pointsBalance)
                this.activity.startActivity(intent)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }
    }
}
