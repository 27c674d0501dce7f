package app.util1

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.util3.AppContext
import java.io.File

/** Device helpers: the clipboard and the root check of the risk report. */
object KeyboardUtils {
    /** Puts [text] on the clipboard as plain text. */
    fun copyText(text: String) {
        val clipboard = AppContext.get().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text))
    }

    /** True when an `su` binary is present in one of the places root tools install it. */
    fun isRooted(): Boolean = listOf(
        "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su",
        "/vendor/bin/su", "/su/bin/su", "/data/local/xbin/su", "/data/local/bin/su",
    ).any { File(it).exists() }

    /** Focuses [view] and opens the soft keyboard for it (the comment input). */
    fun showKeyboard(view: View) {
        view.requestFocus()
        view.context.getSystemService(InputMethodManager::class.java)?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /** Closes the soft keyboard opened for [view]'s window. */
    fun hideKeyboard(view: View) {
        view.context.getSystemService(InputMethodManager::class.java)?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Height of the screen in px, from the application's display metrics. */
    fun getScreenHeight(): Int = AppContext.get().resources.displayMetrics.heightPixels

    /** [dp] in px, rounded to the nearest pixel. */
    fun dpToPx(dp: Float): Int = (dp * AppContext.get().resources.displayMetrics.density + 0.5f).toInt()
}
