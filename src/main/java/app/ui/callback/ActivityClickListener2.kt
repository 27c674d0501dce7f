/*
 * Sends a click on a splash screen view to one of two SplashActivity actions, chosen by mode, and
 * then reports the click to the Sensors Data auto-tracking helper.
 */
package app.ui.callback

import android.view.View
import com.talvatro.tianju.ui.activity.SplashActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class ActivityClickListener2(
    val activity: SplashActivity,
    val mode: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Mode 0 goes straight to the main screen. Mode 1, and any other value, calls
        // onSplashContentClick.
        when (mode) {
            0 -> {
                activity.navigateToMain()
            }
            1 -> {
                activity.onSplashContentClick()
            }
            else -> {
                activity.onSplashContentClick()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
