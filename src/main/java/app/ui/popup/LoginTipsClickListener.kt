/*
 * Handles the three buttons of LoginTipsDialog, chosen by p. A p of 0 only dismisses. A p of 1
 * runs onConfirm, or starts LoginActivity from hostContext when onConfirm is null. Any other value
 * runs onCancel, or starts RegisterActivity when onCancel is null. Each branch dismisses the
 * dialog and then reports the click to Sensors analytics.
 */
package app.ui.popup

import android.content.Intent
import android.view.View
import com.talvatro.tianju.ui.activity.LoginActivity
import com.talvatro.tianju.ui.activity.RegisterActivity
import com.talvatro.tianju.ui.popup.LoginTipsDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class LoginTipsClickListener(
    val dialog: LoginTipsDialog,
    val p: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (p) {
            0 -> {
                dialog.d()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            1 -> {
                // The property is copied to a local so the null check and the call use the same
                // value.
                val onConfirm = dialog.onConfirm
                if (onConfirm != null) {
                    onConfirm()
                } else {
                    val intent = Intent(dialog.hostContext, LoginActivity::class.java)
                    dialog.hostContext.startActivity(intent)
                }
                // The dialog is dismissed only after the callback or the activity start, so those
                // run while it is still showing.
                dialog.d()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            else -> {
                val onCancel = dialog.onCancel
                if (onCancel != null) {
                    onCancel()
                } else {
                    val intent = Intent(dialog.hostContext, RegisterActivity::class.java)
                    dialog.hostContext.startActivity(intent)
                }
                dialog.d()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }
    }
}
