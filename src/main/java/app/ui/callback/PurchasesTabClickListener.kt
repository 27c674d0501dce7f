/*
 * Handles taps on the purchases screen, with the action chosen by kind: 0 closes the activity, 1
 * scrolls the pager to page 0, and any other value scrolls it to page 1.
 */
package app.ui.callback

import android.view.View
import com.talvatro.tianju.ui.activity.MyPurchasesActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class PurchasesTabClickListener(
    val activity: MyPurchasesActivity,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                activity.finish()
                // Each branch reports the click to Sensors Data after the action runs.
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            1 -> {
                activity.binding.pager.setCurrentItem(0, true)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            else -> {
                activity.binding.pager.setCurrentItem(1, true)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }
}
