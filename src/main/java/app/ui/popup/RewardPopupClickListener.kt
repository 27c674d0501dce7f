/*
 * Handles reward popup clicks by mode: 0 closes it, 1 reloads the reward list, and other modes
 * open a confirmation dialog for the gift at the current page. Closing and confirming are blocked
 * while submitting or after completion. The completed flag is also set while the confirm dialog is
 * open, so it acts as a lock until the cancel callback clears it.
 */
package app.ui.popup

import android.view.View
import com.talvatro.tianju.ui.popup.SeriesRewardConfirmDialog
import com.talvatro.tianju.ui.popup.SeriesRewardPopup
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import popup.PopupOptions

class RewardPopupClickListener(
    private val popup: SeriesRewardPopup,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        val b = popup
        when (mode) {
            0 -> if (!b.submitting && !b.completed) b.dismiss()
            // A reload is skipped while a previous load job is still active, and a null job counts
            // as idle.
            1 -> if (b.loadJob?.isActive != true) b.loadRewardList()
            else -> if (!b.submitting && !b.completed && b.isCurrentUser()) {
                // currentPage indexes gifts directly, so an out-of-range page yields null and
                // nothing happens.
                val reward = b.gifts.getOrNull(b.currentPage)
                if (reward != null && b.canAfford(reward)) {
                    // Setting this before showing the dialog stops repeated taps from opening a
                    // second one, and the cancel callback resets it.
                    b.completed = true
                    b.updateSubmitState()
                    val dialog = SeriesRewardConfirmDialog(
                        b.activity,
                        reward.points,
                        { b.submitReward(reward) },
                        { b.completed = false; b.updateSubmitState() }
                    )
                    b.confirmDialog = dialog
                    val options = PopupOptions()
                    options.dismissOnBackPressed = true
                    options.autoDismiss = true
                    options.shadowBackground = null
                    options.blurBackground = null
                    options.moveUpToKeyboard = false
                    options.anchorView = null
                    options.requestFocus = true
                    options.autoFocusInput = true
                    options.enableDrag = true
                    options.animateOnShow = true
                    options.destroyOnDismiss = false
                    // Outside touches are ignored, while a back press still closes the dialog.
                    options.dismissOnTouchOutside = false
                    dialog.popupOptions = options
                    dialog.show()
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
