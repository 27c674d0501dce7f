/*
 * Calls controller.dismissCurrent when invoked; every kind value takes that same path.
 */
package app.ui.popup

import app.popup.PopupManager

class CallbackInvoker(
    val controller: PopupManager,
    val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> controller.dismissCurrent()
            else -> controller.dismissCurrent()
        }
    }
}
