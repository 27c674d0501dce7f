/*
 * A callback that shows each received message as a toast through AppUtils.
 */
package app.request

import app.util4.AppUtils

class ToastCallback(private val kind: Int) : (String) -> Unit {
    override fun invoke(message: String) {
        // Both branches make the same call, so MESSAGE_TOAST and ITEM_TOAST behave alike.
        when (kind) {
            0 -> AppUtils.showToast(message)
            else -> AppUtils.showToast(message)
        }
    }
    companion object {
        val MESSAGE_TOAST = ToastCallback(0)
        val ITEM_TOAST = ToastCallback(1)
    }
}
