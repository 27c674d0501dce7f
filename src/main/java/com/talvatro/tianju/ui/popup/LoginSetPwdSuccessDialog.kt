/*
 * Centered dialog telling the user the password was set, with one confirm button, and it runs
 * onDone once it has closed.
 */
package com.talvatro.tianju.ui.popup

import androidx.appcompat.app.AppCompatActivity
import com.coorchice.library.SuperTextView
import com.talvatro.tianju.R
import com.lxj.xpopup.core.CenterPopupView
import app.ui.callback.LoginLambda
import app.ui.popup.PopupButtonClickListener

class LoginSetPwdSuccessDialog(
    activity: AppCompatActivity,
    onSuccess: LoginLambda
) : CenterPopupView(activity) {
    val onDone: Function0<*> = onSuccess

    override fun getImplLayoutId(): Int = R.layout.dialog_set_password_success

    override fun onCreate() {
        findViewById<SuperTextView>(R.id.btn_confirm).setOnClickListener((PopupButtonClickListener(this, 0)))
    }

    override fun onDismiss() {
        super.onDismiss()
        // Runs after super.onDismiss and on every dismissal, whatever closed the dialog.
        onDone.invoke()
    }

    companion object {
        const val SUCCESS_DEFAULT = 0
    }
}
