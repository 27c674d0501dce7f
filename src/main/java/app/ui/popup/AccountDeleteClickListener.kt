/*
 * Routes clicks on the account-delete confirmation dialog by kind: kind 0 passes the dialog's f an
 * ActionRunnable built with code 19, and any other kind calls the dialog's d.
 */
package app.ui.popup

import android.view.View
import app.ui.callback.ActionRunnable
import com.talvatro.tianju.ui.popup.AccountDeleteConfirmDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class AccountDeleteClickListener(
    val dialog: AccountDeleteConfirmDialog,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                dialog.f(ActionRunnable(dialog, 19))
                // Both branches report the click to analytics autotrack.
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            else -> {
                dialog.d()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }
    }
}
