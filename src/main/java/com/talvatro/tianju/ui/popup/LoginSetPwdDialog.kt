/*
 * Centered dialog where the user enters a new password twice and submits it through
 * AccountViewModel. Each field's text watcher and each eye toggle are bound in onCreate, and
 * updateSubmitButton recomputes the button state from both fields and requestPending.
 * onSubmitClick checks that the two entries match and meet the length and character rules, then
 * sets requestPending before starting the reset request so the button cannot be pressed twice.
 * Errors from the view model arrive through the listError observer attached when the dialog enters
 * the window.
 */
package com.talvatro.tianju.ui.popup

import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.profile.FunctionObserver
import app.request.AccountViewModel
import app.request.RequestScope
import app.request.ResetPasswordCall
import app.request.StateUpdateCallback
import app.ui.callback.LoginLambda
import app.ui.popup.ComponentFactory
import app.ui.popup.LoginSetPwdClickListener
import app.ui.popup.PasswordTextWatcher
import app.comment.PopupEventHandler
import app.util4.AppUtils
import com.bumptech.glide.c_2
import com.coorchice.library.SuperTextView
import com.talvatro.tianju.R
import com.lxj.xpopup.core.CenterPopupView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class LoginSetPwdDialog(
    @JvmField val activity: AppCompatActivity,
    onSuccess: LoginLambda
) : CenterPopupView(activity) {
    val onSuccess: Function0<*> = onSuccess
    private val userRequestModel: AccountViewModel by lazy { ComponentFactory.ACCOUNT_VIEW_MODEL.invoke() as AccountViewModel }
    lateinit var etPwd: EditText
    lateinit var etRePwd: EditText
    lateinit var ivTogglePassword: ImageView
    lateinit var ivToggleRePassword: ImageView
    lateinit var btnSetPwd: SuperTextView

    var pwdVisible = false
    var rePwdVisible = false
    /**
     * Set in onSubmitClick before the request starts and read by updateSubmitButton.
     */
    var requestPending = false

    override fun getImplLayoutId(): Int = R.layout.dialog_set_password

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (activity as? com.talvatro.tianju.base.BaseActivity)?.bindViewModels(userRequestModel)
        // Runs on every attach, so error events are watched for the dialog's whole time on screen.
        userRequestModel.listError.observe(this, FunctionObserver((PopupEventHandler(this, 4)), 0))
    }

    override fun onCreate() {
        etPwd = findViewById(R.id.et_pwd)
        etRePwd = findViewById(R.id.et_re_pwd)
        ivTogglePassword = findViewById(R.id.iv_toggle_password)
        ivToggleRePassword = findViewById(R.id.iv_toggle_re_password)
        btnSetPwd = findViewById(R.id.btn_confirm)

        ivTogglePassword.setOnClickListener((LoginSetPwdClickListener(this, 0)))

        ivToggleRePassword.setOnClickListener((LoginSetPwdClickListener(this, 1)))

        etPwd.addTextChangedListener(PasswordTextWatcher(this, 0))

        etRePwd.addTextChangedListener(PasswordTextWatcher(this, 1))

        btnSetPwd.setOnClickListener((LoginSetPwdClickListener(this, 2)))

        // Both fields start empty, so the button begins disabled.
        updateSubmitButton()
    }

    fun togglePasswordVisibility(input: EditText, toggle: ImageView, isMainPwd: Boolean) {
        // Each field has its own flag, so toggling one leaves the other unchanged.
        val visible = if (isMainPwd) {
            pwdVisible = !pwdVisible
            pwdVisible
        } else {
            rePwdVisible = !rePwdVisible
            rePwdVisible
        }
        // Changing inputType moves the cursor, so its end position is saved first and restored
        // after.
        val selectionEnd = input.selectionEnd
        input.inputType =
            if (visible) InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD else InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        // selectionEnd can be -1 when there is no selection, and setSelection needs a non-negative
        // index.
        input.setSelection(selectionEnd.coerceAtLeast(0))
        toggle.setImageResource(if (visible) R.drawable.ic_eye_open else R.drawable.ic_eye_close)
    }

    fun updateSubmitButton() {
        val pwd = etPwd.text.toString()
        val rePassword = etRePwd.text.toString()
        // Both entries must be non-empty and equal, and no request may be pending; "abc1" and
        // "abc2" leave it disabled.
        val enabled = !requestPending && pwd.isNotEmpty() && rePassword.isNotEmpty() && pwd == rePassword
        btnSetPwd.isEnabled = enabled
        // The colour follows the enabled state, with a faded variant when disabled.
        val colorRes = if (enabled) R.color.purple_10_B2EC else R.color.purple_10_B2EC_45
        btnSetPwd.h(ContextCompat.getColor(activity, colorRes))
    }

    companion object {
        const val SET_PWD_DEFAULT = 0

        @JvmStatic
        fun onSubmitClick(dialog: LoginSetPwdDialog, view: View) {
            val pwd = dialog.etPwd.text.toString()
            val rePwd = dialog.etRePwd.text.toString()
            if (pwd != rePwd) {
                AppUtils.showToast(dialog.context.getString(R.string.pwd_not_same))
            } else {
                val hasLetter = pwd.any { it.isLetter() }
                val hasDigit = pwd.any { it.isDigit() }
                // "abc12345" passes with eight characters, letters and digits, while "12345678"
                // fails because it has no letter and shows pwd_invalid.
                val lengthValid = pwd.length in 8..30
                if (lengthValid && hasLetter && hasDigit) {
                    // Set before the request so the button is disabled while it runs.
                    dialog.requestPending = true
                    dialog.updateSubmitButton()
                    val userRequestModel = dialog.userRequestModel
                    c_2.G(
                        userRequestModel,
                        ResetPasswordCall(pwd),
                        StateUpdateCallback(userRequestModel, 2),
                        StateUpdateCallback(userRequestModel, 3),
                        RequestScope.Global
                    )
                } else {
                    AppUtils.showToast(dialog.context.getString(R.string.pwd_invalid))
                }
            }
            // Click tracking runs on every path, whether the entries are rejected or sent.
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }
}
