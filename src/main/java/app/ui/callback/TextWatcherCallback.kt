/*
 * TextWatcher that runs the given callback after every text change; beforeTextChanged and
 * onTextChanged do nothing.
 */
package app.ui.callback

import android.text.Editable
import android.text.TextWatcher

class TextWatcherCallback(
    val callback: () -> Unit,
    val kind: Int,
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        // Every kind, 0 through 8 and any other value, calls the same callback, so kind does not
        // change the behaviour. The callback runs on each edit, including setText calls made in
        // code.
        when (kind) {
            0 -> {
                callback()
            }
            1 -> {
                callback()
            }
            2 -> {
                callback()
            }
            3 -> {
                callback()
            }
            4 -> {
                callback()
            }
            5 -> {
                callback()
            }
            6 -> {
                callback()
            }
            7 -> {
                callback()
            }
            8 -> {
                callback()
            }
            else -> {
                callback()
            }
        }
    }
}
