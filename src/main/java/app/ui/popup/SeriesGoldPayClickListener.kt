/*
 * Handles the series gold pay dialog's buttons: kind 0 calls the dialog's d and tracks the click,
 * while any other kind hands the dialog and view to SeriesGoldPayDialog.onPayButtonClick.
 */
package app.ui.popup

import android.view.View
import com.talvatro.tianju.ui.popup.SeriesGoldPayDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class SeriesGoldPayClickListener(
    val dialog: SeriesGoldPayDialog,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                dialog.d()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            else -> SeriesGoldPayDialog.onPayButtonClick(dialog, v)
        }
    }
}
