/*
 * Handles two buttons on the notification list: id 0 closes the activity, and any other id reloads
 * messages from the start. Every click is then reported to SensorsDataAutoTrackHelper.
 */
package app.ui.callback

import android.view.View
import com.talvatro.tianju.ui.activity.CreatorNotificationListActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class CreatorNotificationClickListener(val activity: CreatorNotificationListActivity, val id: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (id) {
            0 -> activity.finish()
            else ->  activity.loadMessages(isRefresh = true)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

}
