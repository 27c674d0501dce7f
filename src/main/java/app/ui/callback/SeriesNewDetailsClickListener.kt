/*
 * Maps click kinds on the series details screen. Kind 0 closes the screen, kinds 1 and 3 select
 * tab 0, and kind 2 and any other kind select tab 1, so two views control each tab. Every click is
 * tracked after the action runs.
 */
package app.ui.callback

import android.view.View
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * SeriesNewDetailsActivity 的点击监听器，按 [kind] 区分返回与切换标签。
 */
class SeriesNewDetailsClickListener(
    val activity: SeriesNewDetailsActivity,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        val at = activity
        when (kind) {
            0 -> at.finish()
            1 -> at.selectTab(0)
            2 -> at.selectTab(1)
            3 -> at.selectTab(0)
            else -> at.selectTab(1)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
