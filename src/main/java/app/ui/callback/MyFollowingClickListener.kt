/*
 * Click handler for MyFollowingActivity: caseIndex 0 finishes the activity, and any other value
 * reloads with loadFollowing(true). Every click is then reported to SensorsDataAutoTrackHelper.
 */
package app.ui.callback

import android.view.View
import com.talvatro.tianju.ui.activity.MyFollowingActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class MyFollowingClickListener(
    val activity: MyFollowingActivity,
    val caseIndex: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (caseIndex) {
            0 -> {
                val empty_int = MyFollowingActivity.EMPTY_INT
                activity.finish()
            }
            else -> {
                val empty_int = MyFollowingActivity.EMPTY_INT
                activity.loadFollowing(true)
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
