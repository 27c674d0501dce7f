/*
 * Serves the buttons of the episode download sheet, one listener instance per button chosen by
 * caseIndex. Index 1 flips selectAll and keeps the downloadController's selection in step with it,
 * then redraws through refreshDownloadUi. Index 2 opens MyDownloadActivity. Any other index counts
 * the selected items and, if there are any, opens a batch download confirm popup. That popup's
 * callback is an EpisodeDownloadSheetLazyView with index 2, which downloads the selection and
 * resets it.
 */
package app.ui.popup

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import popup.PopupOptions
import com.talvatro.tianju.ui.activity.MyDownloadActivity
import com.talvatro.tianju.ui.popup.EpisodeBatchDownloadConfirmPopup
import com.talvatro.tianju.ui.popup.EpisodeDownloadSheetDialog
import com.lxj.xpopup.core.BasePopupView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

// Click handlers of EpisodeDownloadSheetDialog; caseIndex picks the button.
final class EpisodeDownloadSheetClickListener(val dialog: EpisodeDownloadSheetDialog, val caseIndex: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (this.caseIndex) {
            0 -> {
                val n = EpisodeDownloadSheetDialog.defaultValue
                dialog.d()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            1 -> {
                val n2 = EpisodeDownloadSheetDialog.defaultValue
                // The flag and the controller change together: selecting sets the flag first, and
                // clearing resets it afterwards. Both paths skip the controller call when
                // downloadController is null.
                if (!dialog.selectAll) {
                    dialog.selectAll = true
                    dialog.downloadController?.selectAllItems()
                } else {
                    dialog.downloadController?.clearSelection()
                    dialog.selectAll = false
                }
                // Redraws after either toggle so the UI matches the new selectAll value.
                dialog.refreshDownloadUi()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            2 -> {
                val n3 = EpisodeDownloadSheetDialog.defaultValue
                dialog.context.startActivity(Intent(dialog.context, MyDownloadActivity::class.java))
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            else -> {
                val n4 = EpisodeDownloadSheetDialog.defaultValue
                // A null controller counts as 0 selected items, so nothing opens.
                val uncachedCount = dialog.downloadController?.selectedCount() ?: 0
                if (uncachedCount > 0) {
                    val context = dialog.context
                    // The confirm popup needs an AppCompatActivity; from any other context type
                    // the tap only gets tracked.
                    val activity: AppCompatActivity? = if (context is AppCompatActivity) context else null
                    if (activity != null) {
                        // Every PopupOptions field is set explicitly here; autoDismiss,
                        // dismissOnBackPressed and dismissOnTouchOutside are true.
                        val options = PopupOptions()
                        options.autoDismiss = true
                        options.atView = null
                        options.watchView = null
                        options.autoOpenSoftInput = false
                        options.moveUpToKeyboard = true
                        options.popupPosition = null
                        options.requestFocus = true
                        options.clickThrough = false
                        options.centerHorizontal = false
                        options.darkTheme = false
                        options.dismissOnBackPressed = true
                        options.dismissOnTouchOutside = true
                        // The popup receives the selected count for display and an index-2
                        // callback that downloads, clears selectAll and the selection, and
                        // refreshes.
                        val popupView: BasePopupView = EpisodeBatchDownloadConfirmPopup(activity, uncachedCount, EpisodeDownloadSheetLazyView(dialog, 2))
                        // The options are assigned to a_3 before t() is called on the view.
                        popupView.a_3 = options
                        popupView.t()
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }
}
