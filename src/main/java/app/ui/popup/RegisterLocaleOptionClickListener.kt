/*
 * Handles the locale option dialog's buttons: kind 0 calls the dialog's d, and any other kind
 * passes the selected adapter item to the dialog's f, wrapped in a DispatchTask with code 23.
 */
package app.ui.popup

import android.view.View
import app.adapter.UserOptionAdapter
import app.dispatch.DispatchTask
import com.talvatro.tianju.ui.popup.RegisterLocaleOptionDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class RegisterLocaleOptionClickListener(
    val dialog: RegisterLocaleOptionDialog,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                dialog.d()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            else -> {
                val o = dialog.adapter
                // The first item accepted by matchesIgnoringDash is used; with no match nothing is
                // dispatched, yet the click is still tracked.
                val target = o.items.firstOrNull {
                    UserOptionAdapter.matchesIgnoringDash(it.value, o.selectedValue)
                }
                if (target != null) {
                    dialog.f(DispatchTask(23, dialog, target))
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }
    }
}
