/*
 * Click listener for the album series screen that picks its action from mode: 0 closes the
 * activity and any other value reloads the album. Both branches then report the click to the
 * Sensors analytics tracker.
 */
package app.ui.callback

import android.view.View
import com.talvatro.tianju.ui.activity.AlbumSeriesListActivity

internal class AlbumSeriesClickListener(
    private val activity: AlbumSeriesListActivity,
    private val mode: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                activity.finish()
                com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            else -> {
                activity.loadAlbum()
                com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }
}
