/*
 * Click listener that runs the given action and then reports the click to the analytics auto-track
 * helper, the same way for either mode.
 */
package app.comment2

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class TapClickListener(val action: Runnable, val mode: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (mode == 0) {
            action.run()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            return
        }
        action.run()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
