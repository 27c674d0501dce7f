/*
 * Recomputes the host bar's bottom margins on every global layout pass.
 */
package app.comment

import android.view.ViewTreeObserver

class GlobalLayoutListener(private val host: FloatingPlayerBar) :
    ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        host.updateBottomMargins()
    }
}
