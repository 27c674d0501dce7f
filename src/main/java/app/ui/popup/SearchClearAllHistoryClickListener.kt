/*
 * Handles the clear-all-history popup's buttons: kind 0 only calls the popup's d, while any other
 * kind runs onConfirm before calling d. Both branches report the click to analytics autotrack.
 */
package app.ui.popup

import android.view.View
import com.talvatro.tianju.ui.popup.SearchClearAllHistoryPopup
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class SearchClearAllHistoryClickListener(
    val popup: SearchClearAllHistoryPopup,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                popup.d()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            else -> {
                popup.onConfirm.invoke()
                popup.d()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }
    }
}
