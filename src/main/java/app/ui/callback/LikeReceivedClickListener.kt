/*
 * Handles clicks on LikeReceivedListActivity: mode 0 closes the screen and any other mode calls
 * loadPage(true). Each click is then reported to the Sensors Data auto-tracking helper.
 */
package app.ui.callback

import android.view.View
import com.talvatro.tianju.ui.activity.LikeReceivedListActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class LikeReceivedClickListener(
    val activity: LikeReceivedListActivity,
    val mode: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                activity.finish()
            }
            else -> {
                activity.loadPage(true)
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
