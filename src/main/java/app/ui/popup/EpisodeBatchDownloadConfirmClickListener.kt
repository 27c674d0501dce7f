/*
 * Routes the two buttons of the batch download confirm popup. Both paths call d() and report the
 * click, and only the confirm path calls onConfirm first.
 */
package app.ui.popup

import android.view.View
import com.talvatro.tianju.ui.popup.EpisodeBatchDownloadConfirmPopup
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

// Click handlers of EpisodeBatchDownloadConfirmPopup: 0 cancels, otherwise confirms.
final class EpisodeBatchDownloadConfirmClickListener(val popup: EpisodeBatchDownloadConfirmPopup, val caseIndex: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (this.caseIndex) {
            0 -> {
                val n = EpisodeBatchDownloadConfirmPopup.defaultValue
                popup.d()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            else -> {
                val n2 = EpisodeBatchDownloadConfirmPopup.defaultValue
                // onConfirm runs before d(), so the callback is invoked while the popup's state is
                // still as the user left it.
                popup.onConfirm()
                popup.d()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }
}
