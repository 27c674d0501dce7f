/*
 * Handles two buttons on the reward screen: id 0 closes the activity, and any other id switches to
 * tab 0. Each click is then sent to SensorsDataAutoTrackHelper.
 */
package app.ui.callback

import android.view.View
import com.talvatro.tianju.ui.activity.MyRewardActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class MyRewardClickListener(val activity: MyRewardActivity, val id: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (id) {
            0 -> activity.finish()
            else -> activity.selectTab(0)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
