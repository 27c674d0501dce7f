/*
 * Handles clicks for FansListActivity. Action 0 finishes, 1 scrolls the pager to page 0, and any
 * other value scrolls to page 1, with animation. The click is then reported for tracking.
 */
package app.ui.callback

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.talvatro.tianju.ui.activity.FansListActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class FansListTabClickListener(
    val activity: FansListActivity,
    val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> activity.finish()
            1 -> (activity.binding.h as ViewPager2).setCurrentItem(0, true)
            else -> (activity.binding.h as ViewPager2).setCurrentItem(1, true)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
