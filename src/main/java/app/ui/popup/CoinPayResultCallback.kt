/*
 * Feeds untyped async results back into the coin recharge dialog, with mode deciding how the value
 * is cast and applied.
 */
package app.ui.popup

import com.talvatro.tianju.network.bean.CoinCreateOrderBean
import com.talvatro.tianju.ui.popup.CoinRechargePayDialog

class CoinPayResultCallback(private val dialog: CoinRechargePayDialog, private val mode: Int) : (Any?) -> Unit {
    override fun invoke(o: Any?) {
        when (mode) {
            0 -> {
                // A null channel list is shown as an empty list, not skipped.
                val channels = o as List<*>?
                dialog.showChannelGroups(channels ?: emptyList<Any?>())
            }
            // Mode 1 expects a Boolean, and false clears the submitting flag and re-enables the
            // submit button.
            1 -> if (!(o as Boolean)) {
                dialog.submitting = false
                dialog.btnSubmit.isEnabled = true
            }
            else -> {
                // Any other mode treats the value as a created order and ignores null.
                val order = o as CoinCreateOrderBean?
                if (order != null) {
                    dialog.handleOrderCreated(order)
                }
            }
        }
    }
}
