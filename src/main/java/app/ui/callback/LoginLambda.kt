/*
 * Runs one LoginActivity step chosen by action: 0 refreshes the login button, 1 resets state, 2
 * shows LoginSetPwdSuccessDialog, and any other value calls finishOrReturn. The dialog receives a
 * LoginLambda with action 3, so when it invokes that lambda, finishOrReturn is called.
 */
package app.ui.callback

import popup.PopupOptions
import com.talvatro.tianju.ui.activity.LoginActivity
import com.talvatro.tianju.ui.popup.LoginSetPwdSuccessDialog
import com.lxj.xpopup.core.BasePopupView

class LoginLambda(
    val activity: LoginActivity,
    val action: Int
) : () -> Unit {
    override fun invoke() {
        when (action) {
            0 -> activity.updateLoginButton()
            // The reset is skipped once the activity is dismissed, finishing or destroyed, so a
            // late call leaves a closing screen untouched.
            1 -> if (!activity.dismissed && !activity.isFinishing && !activity.isDestroyed) {
                activity.resetState()
            }
            2 -> {
                val dlg: BasePopupView = LoginSetPwdSuccessDialog(activity, LoginLambda(activity, action = 3))
                dlg.a_3 = PopupOptions().apply {
                    dismissOnBackPressed = true
                    dismissOnTouchOutside = true
                    autoDismiss = true
                    anchorView = null
                    watchView = null
                    blurBackground = false
                    shadowBackground = true
                    popupCallback = null
                    enableDrag = true
                    moveUpToKeyboard = true
                    requestFocus = false
                    keepScreenOn = false
                }
                dlg.t()
            }
            else -> activity.finishOrReturn()
        }
    }
}
