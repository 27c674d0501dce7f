/*
 * Handles the two buttons on the creator-application status screen. Mode 0 just closes the screen.
 * Any other mode reopens the application form first, but only when the application was rejected.
 */
package app.ui.callback

import android.content.Intent
import android.view.View
import com.talvatro.tianju.ui.activity.CreatorApplyActivity
import com.talvatro.tianju.ui.activity.CreatorApplyStatusActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class CreatorApplyStatusClickListener(
    private val activity: CreatorApplyStatusActivity,
    private val mode: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                activity.finish()
            }
            else -> {
                // When the application was not rejected, this button only closes the screen.
                if (activity.rejected) {
                    activity.startActivity(Intent(activity, CreatorApplyActivity::class.java))
                }
                activity.finish()
            }
        }
        // Runs after every branch, so each click is reported to the Sensors Analytics
        // auto-tracker.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
