/*
 * Handles clicks in the comment action bottom popup, choosing the behaviour by index. Index 0
 * opens a confirmation before toggling the comment's pinned state. Index 1 forwards the click to
 * the pin switch, so a tap on the row behaves like a tap on the switch. Index 2 passes an
 * ActionRunnable to the popup's f, and any other index calls the popup's d(). The pin path shares
 * the popup's pinUpdating and pinLoading flags with CommentPinToggleAction and
 * CommentPinResultCallback.
 */
package app.ui.popup

import android.view.View
import popup.PopupOptions as PopupConfig
import app.ui.callback.ActionRunnable
import com.talvatro.tianju.ui.popup.CommentActionBottomPopup
import com.talvatro.tianju.ui.popup.CommentPinConfirmDialog
import com.lxj.xpopup.core.BasePopupView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class CommentActionClickListener(
    private val popup: CommentActionBottomPopup, private val index: Int
) : View.OnClickListener {


    override fun onClick(view: View?) {
        when (index) {
            0 -> {
                // Only the creator may pin. The two flags block a second confirmation while one is
                // pending or a request is in flight, and a blocked click is still tracked.
                if (popup.isCurrentUserCreator() && !popup.pinUpdating && !popup.pinLoading) {
                    popup.pinUpdating = true
                    // The target is the opposite of the switch's current state, so an unchecked
                    // switch gives targetPinned = true; the dialog receives the negation, which is
                    // the current state.
                    val targetPinned = !popup.pinSwitch.isChecked
                    val onConfirm = CommentPinToggleAction(popup, targetPinned)
                    val onClosed = PopupActionCallback(popup, 0)
                    val activity = popup.activity
                    // 确认弹窗的显示配置
                    val config = PopupConfig()
                    config.dismissOnBackPressed = true
                    config.autoDismiss = true
                    config.anchorView = null
                    config.animation = null
                    config.hasBlurBackground = false
                    config.callback = null
                    config.enableDrag = true
                    config.requestFocus = true
                    config.moveUpToKeyboard = true
                    config.autoFocusEditText = true
                    config.autoOpenSoftInput = false
                    // Back press closes the confirmation, but touching outside it does not.
                    config.dismissOnTouchOutside = false
                    val dialog: BasePopupView = CommentPinConfirmDialog(
                        activity,
                        !targetPinned,
                        onConfirm,
                        onClosed
                    )
                    dialog.a_3 = config
                    dialog.t()
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            1 -> {
                popup.pinSwitch.performClick()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            2 -> {
                popup.f(ActionRunnable(popup, 21))
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            else -> {
                popup.d()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }

}
