/*
 * Routes a click on a comment dialog view by kind: kind 0 closes the dialog and records the click
 * for analytics, and any other kind hands the click to the dialog's send handler.
 */
package app.ui.popup

import android.view.View

import com.talvatro.tianju.ui.popup.CommentDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class CommentDialogClickListener(
    private val dialog: CommentDialog,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                dialog.dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            else -> CommentDialog.onSendClick(dialog, view)
        }
    }
}
