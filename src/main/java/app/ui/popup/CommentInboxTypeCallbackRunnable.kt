/*
 * Runs a popup's selection callback after it has been dismissed, passing false for type 0 and true
 * for every other type.
 */
package app.ui.popup

import com.talvatro.tianju.ui.popup.CommentInboxTypePopup

class CommentInboxTypeCallbackRunnable(val popup: CommentInboxTypePopup, val type: Int) :
    Runnable {

    override fun run() {
        when (type) {
            0 -> popup.onSelected.invoke(false)
            else -> popup.onSelected.invoke(true)
        }
    }
}
