package app.ui.popup

import android.text.Editable
import android.text.TextWatcher
import com.talvatro.tianju.ui.popup.LoginSetPwdDialog

/**
 * Watches one of the set-password dialog's two fields ([field] 0: password, 1: repeated) and
 * refreshes its submit button after each edit.
 */
class PasswordTextWatcher(private val dialog: LoginSetPwdDialog, private val field: Int) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        dialog.updateSubmitButton()
    }
}
