/*
 * Handles NoticeImagePopup clicks. A p of 0 passes ActionRunnable(popup, 27) to popup.f, and any
 * other value dismisses through popup.d. Both branches then report the click to Sensors analytics.
 */
package app.ui.popup

import android.view.View
import app.ui.callback.ActionRunnable
import com.talvatro.tianju.ui.popup.NoticeImagePopup
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class NoticeImageClickListener(
    val popup: NoticeImagePopup,
    val p: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (p) {
            0 -> {
                popup.f(ActionRunnable(popup, 27))
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            else -> {
                popup.d()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }
    }
}
