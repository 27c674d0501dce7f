/*
 * Click handler for SeriesCommentManageActivity where caseIndex picks one of eight actions:
 * finish, reload series detail, show a fixed toast, choose sort type 0, 1 or 2, or turn the filter
 * on or off. The sort and filter branches act only when the choice actually changes. They then
 * update their tabs and call loadComments(true). Every click is afterwards reported to
 * SensorsDataAutoTrackHelper.
 */
package app.ui.callback

import android.view.View
import com.talvatro.tianju.ui.activity.SeriesCommentManageActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import app.util4.AppUtils

class SeriesCommentManageClickListener(
    val activity: SeriesCommentManageActivity,
    val caseIndex: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (caseIndex) {
            0 -> {
                val companion = SeriesCommentManageActivity.DEFAULT_VALUE
                activity.finish()
            }
            1 -> {
                val companion = SeriesCommentManageActivity.DEFAULT_VALUE
                // Same guard as the refresh callback: a blank seriesId sends no request.
                if (activity.seriesId.isNotBlank()) {
                    activity.viewModel.loadSeriesDetail(activity.seriesId)
                }
            }
            2 -> {
                val companion = SeriesCommentManageActivity.DEFAULT_VALUE
                // The toast text comes from a string resource referenced by its raw id.
                AppUtils.showToast(activity.getString(2131886724))
            }
            3 -> {
                val companion = SeriesCommentManageActivity.DEFAULT_VALUE
                // Tapping the sort that is already selected does nothing, so there is no extra
                // reload. For example, with sortType 1, case 4 is ignored, while case 3 sets 0 and
                // reloads.
                if (activity.sortType != 0) {
                    activity.sortType = 0
                    // The tab state is updated before the reload starts.
                    activity.updateSortTabs()
                    activity.loadComments(true)
                }
            }
            4 -> {
                val companion = SeriesCommentManageActivity.DEFAULT_VALUE
                if (activity.sortType != 1) {
                    activity.sortType = 1
                    activity.updateSortTabs()
                    activity.loadComments(true)
                }
            }
            5 -> {
                val companion = SeriesCommentManageActivity.DEFAULT_VALUE
                if (activity.sortType != 2) {
                    activity.sortType = 2
                    activity.updateSortTabs()
                    activity.loadComments(true)
                }
            }
            6 -> {
                val companion = SeriesCommentManageActivity.DEFAULT_VALUE
                // Case 6 only turns the filter on and the else branch only turns it off, so
                // repeated taps on the same one do not reload.
                if (!activity.filterEnabled) {
                    activity.filterEnabled = true
                    activity.updateFilterTabs()
                    activity.loadComments(true)
                }
            }
            else -> {
                val companion = SeriesCommentManageActivity.DEFAULT_VALUE
                if (activity.filterEnabled) {
                    activity.filterEnabled = false
                    activity.updateFilterTabs()
                    activity.loadComments(true)
                }
            }
        }
        // Reported for every branch, including finish.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
