/*
 * Routes a release-screen click by action code and then reports it to the analytics helper.
 */
package app.ui.callback

import com.talvatro.tianju.ui.activity.NewDramaReleaseActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

internal class ActivityClickListener(
    private val activity: NewDramaReleaseActivity,
    private val action: Int
) : android.view.View.OnClickListener {
    override fun onClick(v: android.view.View?) {
        when (action) {
            0 -> activity.finish()
            // Codes 1 through 4 and any unlisted code all behave alike: they ask the activity to
            // request dramas.
            1 -> activity.requestDrama()
            2 -> activity.requestDrama()
            3 -> activity.requestDrama()
            4 -> activity.requestDrama()
            else -> activity.requestDrama()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
