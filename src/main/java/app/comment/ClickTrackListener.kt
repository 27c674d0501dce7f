/*
 * Click listener that opens the given recent-play item, then reports the click to the SensorsData
 * auto-track helper.
 */
package app.comment

import android.content.Context
import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class ClickTrackListener(
    private val context: Context,
    private val item: RecentPlayUiModel,
    private val mode: Int,
) : View.OnClickListener {


    override fun onClick(view: View) {
        // Navigation runs first, so tracking happens after the open call returns.
        RecentPlayHelper.openRecentPlay(context, item)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

}
