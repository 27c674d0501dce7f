/*
 * Handles RegisterLocaleDialog clicks: p 0 calls onCountryClick, p 1 calls onLanguageClick, and
 * any other value confirms. Each branch reports the click to Sensors analytics.
 */
package app.ui.popup

import android.view.View
import com.talvatro.tianju.ui.popup.RegisterLocaleDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class RegisterLocaleClickListener(
    val dialog: RegisterLocaleDialog,
    val p: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (p) {
            0 -> {
                dialog.onCountryClick()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            1 -> {
                dialog.onLanguageClick()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            else -> {
                // hasConfirmed is set before the confirm lambda is handed to dialog.f, so it is
                // already true whenever confirm runs.
                dialog.hasConfirmed = true
                dialog.f { dialog.confirm() }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }
    }
}
