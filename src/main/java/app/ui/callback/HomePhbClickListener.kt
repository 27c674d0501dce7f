/*
 * Handles clicks on the ranking screen: id 0 closes it, and any other id opens
 * SeriesNewDetailsActivity for the current seriesId. Each click is then tracked.
 */
package app.ui.callback

import android.content.Intent
import android.view.View
import com.talvatro.tianju.ui.activity.HomePhbActivity
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class HomePhbClickListener(val activity: HomePhbActivity, val id: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (id) {
            0 -> activity.finish()
            else -> {
                // HomePhbPageChangeListener sets seriesId to null when the selected page has no
                // cached series, and in that case a tap does nothing beyond tracking.
                activity.seriesId?.let { seriesId ->
                    activity.startActivity(
                        Intent(activity, SeriesNewDetailsActivity::class.java)
                            .putExtra("seriesId", seriesId)
                    )
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
