/*
 * Handles the pin-confirm dialog's buttons: type 0 only dismisses it, while any other type
 * disables the tapped view and dismisses with an action runnable.
 */
package app.ui.popup

import android.view.View
import app.ui.callback.ActionRunnable
import com.talvatro.tianju.ui.popup.CommentPinConfirmDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class CommentPinConfirmClickListener(val dialog: CommentPinConfirmDialog, val type: Int) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            0 -> dialog.dismiss()
            else -> {
                // Disabling the tapped view first means a second tap during dismissal cannot fire
                // this branch again.
                v?.isEnabled = false
                dialog.dismissWith(ActionRunnable(dialog, 22))
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
