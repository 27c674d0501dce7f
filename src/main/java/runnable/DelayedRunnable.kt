package runnable

import app.util4.AppUtils

/** Shows [text] as a toast when it runs (posted with a delay by the login screen; kind 14). */
class DelayedRunnable(private val kind: Int, private val owner: Any, private val text: String) : Runnable {
    override fun run() {
        AppUtils.showToast(text)
    }
}
