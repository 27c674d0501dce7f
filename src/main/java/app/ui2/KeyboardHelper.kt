package app.ui2

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager

/**
 * Soft keyboard helpers: opens and closes the keyboard for a view, and tells registered owners
 * how much of a window the keyboard covers whenever that changes.
 */
object KeyboardHelper {
    /** The layout listener of each owner, so that [unregister] can take it off again. */
    private val listeners = HashMap<Any, WindowHeightListener>()

    @JvmStatic
    fun showKeyboard(view: View) {
        view.requestFocus()
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    @JvmStatic
    fun hideKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * The height that the keyboard covers: the decor view's bottom less the bottom of the
     * visible frame, 0 when nothing covers it.
     */
    @JvmStatic
    fun getWindowHeight(window: Window): Int {
        val decor = window.decorView
        val frame = Rect()
        decor.getWindowVisibleDisplayFrame(frame)
        return maxOf(0, decor.bottom - frame.bottom)
    }

    /** Calls [listener] with the covered height each time it changes, until [unregister]. */
    @JvmStatic
    fun register(window: Window, owner: Any, listener: HeightChangeListener) {
        unregister(window, owner)
        val layoutListener = WindowHeightListener(window, intArrayOf(getWindowHeight(window)), listener)
        listeners[owner] = layoutListener
        window.decorView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    @JvmStatic
    fun unregister(window: Window, owner: Any) {
        val layoutListener = listeners.remove(owner) ?: return
        window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }
}
