/*
 * Runs one of three click actions chosen by mode, then reports every click to the Sensors
 * analytics helper.
 */
package app.ui.callback

import android.content.Intent
import android.view.View
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.FilterActivity
import com.talvatro.tianju.ui.activity.SearchActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/** Click handler of the filter screen: back, open search, or expand/collapse the filter rows. */
class FilterClickListener(private val activity: FilterActivity, private val mode: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> activity.finish()
            1 -> activity.startActivity(
                Intent(activity, SearchActivity::class.java)
                    .putExtra("type", activity.type)
            )
            else -> {
                // filterChanged works as the expanded flag: each click flips it, then the rows and
                // the title follow the new value.
                activity.filterChanged = !activity.filterChanged
                for (item in activity.items) {
                    // Groups 0 and 1 stay visible; only groups from index 2 on are shown or
                    // hidden.
                    if (item.groupIndex >= 2) {
                        item.recyclerView.visibility = if (activity.filterChanged) View.VISIBLE else View.GONE
                    }
                }
                // The title shows the finish label while expanded and the filter label while
                // collapsed.
                activity.titleView?.setText(if (activity.filterChanged) R.string.str_set_finish else R.string.str_filter)
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
