/*
 * Handles RedeemConfirmPopup clicks. A p of 0 dismisses through popup.d, and any other value
 * passes ActionRunnable(popup, 29) to popup.f. Both branches then report the click to Sensors
 * analytics.
 */
package app.ui.popup

import android.view.View
import app.ui.callback.ActionRunnable
import com.talvatro.tianju.ui.popup.RedeemConfirmPopup
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class RedeemConfirmClickListener(
    val popup: RedeemConfirmPopup,
    val p: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (p) {
            0 -> {
                popup.d()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            else -> {
                popup.f(ActionRunnable(popup, 29))
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }
    }
}
