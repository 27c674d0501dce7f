/*
 * Sends a click on the reward view to one of its three optional callbacks, chosen by mode, and
 * then reports the click to Sensors analytics.
 */
package app.anim

import android.view.View

import com.talvatro.tianju.ui.view.SeriesRewardView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class SeriesRewardClickListener(
    val view: SeriesRewardView,
    val mode: Int
) : View.OnClickListener {
    override fun onClick(clickedView: View?) {
        // Mode 0 is the weekly rank, 1 the support list, and any other value the give-reward
        // action. A callback that is null is skipped.
        when (mode) {
            0 -> {
                val callback = view.onWeeklyRank
                callback?.invoke()
            }
            1 -> {
                val callback = view.onSupportList
                callback?.invoke()
            }
            else -> {
                val callback = view.onGiveReward
                callback?.invoke()
            }
        }

        // Tracking runs for every mode, even when no callback was set.
        SensorsDataAutoTrackHelper.trackViewOnClick(clickedView)
    }
}
