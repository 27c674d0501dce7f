/*
 * Message callback that shows the text as a toast when enabled is true and drops it otherwise, for
 * every type code.
 */
package app.request

import app.util4.AppUtils

class LogMessageAction(private val type: Int, private val enabled: Boolean) : (String) -> Unit {
    override fun invoke(message: String) {
        when (type) {
            0 -> {
                if (enabled) {
                    AppUtils.showToast(message)
                }
            }

            else -> {
                if (enabled) {
                    AppUtils.showToast(message)
                }
            }
        }
    }
}
