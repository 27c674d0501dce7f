/*
 * Each click is recorded with SensorsDataAutoTrackHelper after its action runs. On the close path,
 * tracking happens after finish() has been requested. The reload path passes true to
 * loadNotifications.
 */
package app.ui.callback

import android.view.View
import com.talvatro.tianju.ui.activity.SystemNotificationListActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/** Click handling for [SystemNotificationListActivity]: type 0 closes the screen, any other type reloads the list. */
class SystemNotificationClickListener(
    private val clickType: Int,
    private val activity: SystemNotificationListActivity
) : View.OnClickListener {

    override fun onClick(it: View) {
        when (clickType) {
            0 -> {
                activity.finish()
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }

            else -> {
                activity.loadNotifications(true)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
    }
}
