/*
 * Routes a click on the coin recharge dialog by mode: 0 dismisses it and records the click for
 * analytics, and any other value calls the dialog's submit handler.
 */
package app.ui.popup

import android.view.View
import com.talvatro.tianju.ui.popup.CoinRechargePayDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class CoinPayClickListener(private val dialog: CoinRechargePayDialog, private val mode: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val b = dialog
        when (mode) {
            0 -> {
                b.dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            else -> b.onSubmitClick(view)
        }
    }
}
