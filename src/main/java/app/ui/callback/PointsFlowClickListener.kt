/*
 * Click handler for PointsFlowDetailActivity where kind chooses the action: 0 closes the screen, 1
 * calls loadRecords with true, 2 filters by INCOME, and any other value filters by CONSUME. Each
 * branch then reports the click to the analytics auto-track helper.
 */
package app.ui.callback

import com.talvatro.tianju.ui.activity.PointsFlowDetailActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class PointsFlowClickListener(
    private val activity: PointsFlowDetailActivity,
    private val kind: Int,
) : android.view.View.OnClickListener {
    override fun onClick(view: android.view.View) {
        when (kind) {
            0 -> {
                activity.finish()
                com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            1 -> {
                activity.loadRecords(true)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            2 -> {
                activity.filterByType("INCOME")
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            else -> {
                activity.filterByType("CONSUME")
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }
}
