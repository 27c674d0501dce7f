/*
 * Handles clicks in LoginSetPwdDialog. A p of 0 toggles visibility of etPwd with ivTogglePassword,
 * 1 toggles etRePwd with ivToggleRePassword, and any other value passes the dialog and view to
 * LoginSetPwdDialog.onSubmitClick.
 */
package app.ui.popup

import android.view.View
import com.talvatro.tianju.ui.popup.LoginSetPwdDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class LoginSetPwdClickListener(
    val dialog: LoginSetPwdDialog,
    val p: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (p) {
            0 -> {
                // The final Boolean is true for the etPwd field and false for etRePwd.
                dialog.togglePasswordVisibility(dialog.etPwd, dialog.ivTogglePassword, true)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            1 -> {
                dialog.togglePasswordVisibility(dialog.etRePwd, dialog.ivToggleRePassword, false)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            else -> LoginSetPwdDialog.onSubmitClick(dialog, v)
        }
    }
}
