/*
 * Shows a message as a toast for a fixed set of indexes and ignores it for every other index. The
 * companion object holds one shared instance per index, and callers pick a handler by the index it
 * was built with.
 */
package app.request

import app.util4.AppUtils

class MessageHandler(private val index: Int) : (Any?) -> Unit {
    override fun invoke(message: Any?) {
        when (index) {
            // Only these eleven indexes toast, and here a null or non-String message throws. Any
            // other index, including values outside 0 to 28, drops the message.
            7, 9, 11, 12, 13, 16, 18, 20, 24, 25, 26 -> AppUtils.showToast(message as String)
        }
    }
    /**
     * Holds prebuilt handlers for indexes 0 through 28. Names containing "toast" match exactly the
     * toasting indexes, and all the others do nothing.
     */
    companion object {
        val ignoreHandler0 = MessageHandler(0)
        val ignoreHandler1 = MessageHandler(1)
        val ignoreHandler2 = MessageHandler(2)
        val noOpHandler0 = MessageHandler(3)
        val ignoreHandler3 = MessageHandler(4)
        val noOpHandler1 = MessageHandler(5)
        val ignoreHandler4 = MessageHandler(6)
        val toastHandler0 = MessageHandler(7)
        val ignoreHandler5 = MessageHandler(8)
        val toastHandler1 = MessageHandler(9)
        val ignoreHandler6 = MessageHandler(10)
        val toastHandler2 = MessageHandler(11)
        val toastHandler3 = MessageHandler(12)
        val toastHandler4 = MessageHandler(13)
        val ignoreHandler7 = MessageHandler(14)
        val ignoreHandler8 = MessageHandler(15)
        val toastHandler5 = MessageHandler(16)
        val ignoreHandler9 = MessageHandler(17)
        val toastHandler6 = MessageHandler(18)
        val ignoreHandler10 = MessageHandler(19)
        val toastHandler7 = MessageHandler(20)
        val ignoreHandler11 = MessageHandler(21)
        val noOpHandler2 = MessageHandler(22)
        val ignoreHandler12 = MessageHandler(23)
        val toastHandler8 = MessageHandler(24)
        val toastHandler9 = MessageHandler(25)
        val toastHandler10 = MessageHandler(26)
        val ignoreHandler13 = MessageHandler(27)
        val ignoreHandler14 = MessageHandler(28)
    }
}
