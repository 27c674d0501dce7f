/*
 * Handles clicks on TradeOrderListActivity. Mode 0 closes the screen, any other mode calls
 * loadOrders(true), and both report the click to SensorsDataAutoTrackHelper.
 */
package app.ui.callback

import android.view.View
import com.talvatro.tianju.ui.activity.TradeOrderListActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class TradeOrderClickListener(val activity: TradeOrderListActivity, val mode: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                activity.finish()
                // The click is tracked even after finish() has been called, because finish() does
                // not stop this method from running.
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return
            }
            else -> {
                activity.loadOrders(true)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return
            }
        }
    }
}
