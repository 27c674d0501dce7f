/*
 * Handles clicks on the watch history screen by mode. Mode 0 closes the activity, mode 1 reloads
 * the history, mode 2 and mode 3 each set a history type, and any higher mode sets the
 * broadcast_drama type. Every branch then reports the click to the analytics autotrack helper.
 */
package app.ui.callback

import android.view.View
import com.talvatro.tianju.ui.activity.WatchHistoryActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class WatchHistoryClickListener(
    private val activity: WatchHistoryActivity,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                val baseValue = WatchHistoryActivity.DEFAULT_VALUE
                activity.finish()
                // finish() does not end onClick, so the click is still tracked after the activity
                // has been asked to close.
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            1 -> {
                val baseValue = WatchHistoryActivity.DEFAULT_VALUE
                activity.loadHistory(true)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            2 -> {
                val baseValue = WatchHistoryActivity.DEFAULT_VALUE
                activity.setHistoryType("")
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            3 -> {
                val baseValue = WatchHistoryActivity.DEFAULT_VALUE
                activity.setHistoryType("manju")
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            else -> {
                val baseValue = WatchHistoryActivity.DEFAULT_VALUE
                activity.setHistoryType("broadcast_drama")
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }
    }
}
