package viewmodel

import app.util4.AppUtils

/** Failure handlers of the coin screens' requests: each shows the server's message as a toast. */
object RequestCallbacks {
    @JvmField
    val coinFlowDone: (String) -> Unit = { message -> if (message.isNotBlank()) AppUtils.showToast(message) }

    @JvmField
    val priceListDone: (String) -> Unit = { message -> if (message.isNotBlank()) AppUtils.showToast(message) }

    @JvmField
    val remarkDone: (String) -> Unit = { message -> if (message.isNotBlank()) AppUtils.showToast(message) }
}
