/*
 * Adapts a message callback to a plain action: kinds 0 and 1 just run it, while any other kind
 * first shows the message as a toast.
 */
package app.request

import app.util4.AppUtils

internal class MessageCallback(private val action: () -> Unit, private val kind: Int) : (String) -> Unit {
    override fun invoke(msg: String) {
        when (kind) {
            0 -> action()
            1 -> action()
            else -> {
                AppUtils.showToast(msg)
                action()
            }
        }
    }
}
