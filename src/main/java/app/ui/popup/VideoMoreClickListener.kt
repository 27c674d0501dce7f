/*
 * Routes taps on the video more dialog's rows to its itemClick callback with codes 1 to 6, then
 * closes the dialog. Type 2 needs a logged-in session and otherwise shows login tips while leaving
 * the dialog open. Type 3 is handed to VideoMoreDialog.onItemFourClick.
 */
package app.ui.popup

import android.view.View
import app.login.LoginDialogs
import app.util4.SessionManager
import com.talvatro.tianju.ui.popup.VideoMoreDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class VideoMoreClickListener(
    val dialog: VideoMoreDialog,
    val type: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                dialog.itemClick.invoke(1)
                dialog.dismiss()
            }
            1 -> {
                dialog.itemClick.invoke(2)
                dialog.dismiss()
            }
            2 -> {
                // Without a login no item code is sent and the dialog is not dismissed.
                if (!SessionManager.isLoggedIn()) {
                    LoginDialogs.showLoginTips(dialog.activity, null, null)
                } else {
                    dialog.itemClick.invoke(3)
                    dialog.dismiss()
                }
            }
            3 -> {
                VideoMoreDialog.onItemFourClick(dialog, v)
                // Returning here skips the analytics tracking below for this type only.
                return
            }
            4 -> {
                dialog.itemClick.invoke(5)
                dialog.dismiss()
            }
            else -> {
                dialog.itemClick.invoke(6)
                dialog.dismiss()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
