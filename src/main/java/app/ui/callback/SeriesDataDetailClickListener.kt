/*
 * Handles the series detail screen's buttons, with `action` choosing the effect. 0, 7 and any
 * other value set `filterType` to 2, 0 and 1. 1 and 3 turn time sorting on and off. Filter and
 * sort changes update their controls and reload episodes from the start, but only when the value
 * actually changes. 2 closes the screen, 4 reloads the series and refreshes the apply view model,
 * and 5 and 6 open the episode and comment management screens with the series id.
 */
package app.ui.callback

import android.content.Intent
import android.view.View
import com.talvatro.tianju.ui.activity.SeriesCommentManageActivity
import com.talvatro.tianju.ui.activity.SeriesDataDetailActivity
import com.talvatro.tianju.ui.activity.SeriesEpisodeManageActivity

class SeriesDataDetailClickListener(
    private val activity: SeriesDataDetailActivity,
    private val action: Int
): View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> {
                // Tapping the filter already selected skips the redraw and the reload.
                if (activity.filterType != 2) {
                    activity.filterType = 2
                    activity.updateFilterTabs()
                    activity.loadEpisodes(true)
                }
            }
            1 -> {
                // The field is updated before `updateSortOptions`, so the controls are redrawn
                // from the new value.
                if (!activity.sortByTime) {
                    activity.sortByTime = true
                    activity.updateSortOptions()
                    activity.loadEpisodes(true)
                }
            }
            2 -> { activity.finish() }
            3 -> {
                if (activity.sortByTime) {
                    activity.sortByTime = false
                    activity.updateSortOptions()
                    activity.loadEpisodes(true)
                }
            }
            4 -> {
                // With a blank series id, nothing is reloaded or refreshed.
                if (activity.seriesId.isNotBlank()) {
                    activity.getSeriesViewModel().loadSeries(activity.seriesId)
                    activity.applyViewModel.value.refresh() }
            }
            5 -> {  activity.startActivity(Intent(activity, SeriesEpisodeManageActivity::class.java).putExtra("series_id", activity.seriesId)) }
            6 -> {   activity.startActivity(Intent(activity, SeriesCommentManageActivity::class.java).putExtra("series_id", activity.seriesId)) }
            7 -> {
                if (activity.filterType != 0) {
                    activity.filterType = 0
                    activity.updateFilterTabs()
                    activity.loadEpisodes(true)
                }
            }
            else -> {
                if (activity.filterType != 1) {
                    activity.filterType = 1
                    activity.updateFilterTabs()
                    activity.loadEpisodes(true)
                }
            }
        }
    }
}
