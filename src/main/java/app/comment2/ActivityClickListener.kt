/*
 * Handles clicks for the landscape player activity by action code: 0 finishes the activity with a
 * result, any other code toggles its controls, and both paths report the click to the tracking
 * helper.
 */
package app.comment2

import android.view.View
import com.talvatro.tianju.ui.recommendlist.LandscapeVideoPlayerActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class ActivityClickListener(
    private val activity: LandscapeVideoPlayerActivity,
    private val action: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> { activity.finishWithResult(); SensorsDataAutoTrackHelper.trackViewOnClick(v); return }
            else -> { if (activity.controlsVisible) activity.hideControls() else activity.showControls(animate = true); SensorsDataAutoTrackHelper.trackViewOnClick(v); return }
        }
    }
}
