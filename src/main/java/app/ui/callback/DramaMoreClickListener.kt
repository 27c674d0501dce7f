package app.ui.callback

import android.view.View
import com.talvatro.tianju.ui.activity.DramaMoreActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/** Click handling for [DramaMoreActivity]: type 0 closes the screen, any other type reloads the list. */
class DramaMoreClickListener(private val clickType: Int, private val activity: DramaMoreActivity) : View.OnClickListener {

    override fun onClick(it: View) {
        when (clickType) {
            0 -> {
                activity.finish()
                // Tracking after finish() works because finish() only schedules the close.
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }

            else -> {
                // Any clickType other than 0 reloads, not just one value.
                activity.loadPage(true)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
    }
}
