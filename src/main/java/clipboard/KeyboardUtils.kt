package clipboard

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.talvatro.tianju.ProjectApplication

/** Clipboard helper of the registration screen. */
object KeyboardUtils {
    /** Puts [text] on the system clipboard as plain text. */
    fun copyText(text: String) {
        val context = ProjectApplication.instance
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text))
    }
}
