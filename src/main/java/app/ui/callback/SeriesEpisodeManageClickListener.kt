/*
 * Routes clicks on the episode-management screen by mode. Mode 0 closes the screen and 1 reloads
 * the episodes. Modes 2 and 3 and any other mode select filters 0, 1 and 2. Every click is then
 * tracked.
 */
package app.ui.callback

import android.view.View
import com.talvatro.tianju.ui.activity.SeriesEpisodeManageActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class SeriesEpisodeManageClickListener(
    private val activity: SeriesEpisodeManageActivity,
    private val mode: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                activity.finish()
            }
            1 -> {
                // A blank or whitespace-only series id skips the reload.
                if (activity.seriesId.isNotBlank()) {
                    activity.viewModel.loadEpisodes(activity.seriesId)
                }
            }
            2 -> {
                // Choosing the filter that is already active does nothing. On a real change the
                // tabs are redrawn before applyFilter runs.
                if (activity.filterMode != 0) {
                    activity.filterMode = 0
                    activity.updateFilterTabs()
                    activity.applyFilter()
                }
            }
            3 -> {
                if (activity.filterMode != 1) {
                    activity.filterMode = 1
                    activity.updateFilterTabs()
                    activity.applyFilter()
                }
            }
            else -> {
                if (activity.filterMode != 2) {
                    activity.filterMode = 2
                    activity.updateFilterTabs()
                    activity.applyFilter()
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
