/*
 * Click listener for the search screen: mode 0 closes the activity and any other mode calls
 * loadUserResults(true). Each click is then reported to the Sensors analytics tracker.
 */
package app.ui.callback

import android.view.View
import com.talvatro.tianju.ui.activity.SearchActivity

internal class SearchClickListener(
    private val mode: Int,
    private val activity: SearchActivity,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                activity.finish()
                com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            else -> {
                activity.loadUserResults(true)
                com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }
}
