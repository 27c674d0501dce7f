/*
 * Watches login text input and refreshes the login button after every edit. In mode 0 it also
 * switches the activity between email and phone input. The before-change and on-change callbacks
 * do nothing in any mode. Mode 0 reads the account text through the activity's getAccountInput
 * rather than from the Editable it is passed.
 */
package app.ui.callback

import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import com.talvatro.tianju.ui.activity.LoginActivity

class LoginTextWatcher(
    private val activity: LoginActivity,
    private val mode: Int
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        when (mode) {
            0 -> {}
            1 -> {}
            else -> {}
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        when (mode) {
            0 -> {}
            1 -> {}
            else -> {}
        }
    }

    override fun afterTextChanged(s: Editable?) {
        when (mode) {
            0 -> {
                val digits = LoginActivity.digitsRegex
                val accountValue = activity.getAccountInput()
                // An email match takes priority. Otherwise a full match of the activity's digits
                // regex means phone, and anything else gives null, which leaves the mode
                // unchanged. For example, a partly typed address such as "ab" matches neither, so
                // the current mode stays.
                val emailMatch = Patterns.EMAIL_ADDRESS.matcher(accountValue).matches()
                val phoneMatch = digits.matches(accountValue)
                val detectedEmailMode = when {
                    emailMatch -> true
                    phoneMatch -> false
                    else -> null
                }
                // updateInputMode runs only when the detected mode differs from the current one,
                // so further keystrokes of the same kind do not repeat it. The button is still
                // refreshed on every edit.
                if (detectedEmailMode != null && detectedEmailMode != activity.emailMode) {
                    activity.emailMode = detectedEmailMode
                    activity.updateInputMode()
                }
                activity.updateLoginButton()
            }
            // Modes 1 and above only refresh the login button.
            1 -> {
                val digits = LoginActivity.digitsRegex
                activity.updateLoginButton()
            }
            else -> {
                val digits = LoginActivity.digitsRegex
                activity.updateLoginButton()
            }
        }
    }

    private fun onEditStart(start: Int, before: Int, count: Int, text: CharSequence) {}
    private fun onEditEnd(start: Int, before: Int, count: Int, text: CharSequence) {}
    private fun onEditValidated(start: Int, before: Int, count: Int, text: CharSequence) {}
    private fun onEditFinished(start: Int, before: Int, count: Int, text: CharSequence) {}
    private fun onEditCleared(start: Int, before: Int, count: Int, text: CharSequence) {}
    private fun onEditReset(start: Int, before: Int, count: Int, text: CharSequence) {}
}
