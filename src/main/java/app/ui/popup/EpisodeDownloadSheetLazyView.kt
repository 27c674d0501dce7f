/*
 * Acts as a no-argument function for EpisodeDownloadSheetDialog, with caseIndex choosing its
 * behavior. Some indexes return a view found by resource ID. Index 2 downloads the current
 * selection and resets the selection state. Indexes 3 and 4 only refresh the download UI.
 */
package app.ui.popup

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvatro.tianju.ui.popup.EpisodeDownloadSheetDialog

// Lazy view lookups and callbacks of EpisodeDownloadSheetDialog; caseIndex picks which one.
final class EpisodeDownloadSheetLazyView<T>(val dialog: EpisodeDownloadSheetDialog, val caseIndex: Int) : () -> T {

    /**
     * The unchecked cast hands back whatever lookup produced, so the caller's T must match the
     * view type or Unit for the chosen index.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): T = lookup() as T

    private fun lookup(): Any? {
        when (this.caseIndex) {
            0 -> return dialog.findViewById<ImageView>(2131296749)
            1 -> return dialog.findViewById<LinearLayout>(2131296904)
            // Order matters: downloadSelected runs before clearSelection so the current selection
            // is what gets downloaded, and then the UI is redrawn with selectAll off.
            2 -> {
                dialog.downloadController?.downloadSelected()
                dialog.selectAll = false
                dialog.downloadController?.clearSelection()
                dialog.refreshDownloadUi()
                return Unit
            }
            // Indexes 3 and 4 behave identically; both return Unit after redrawing.
            3 -> {
                val n = EpisodeDownloadSheetDialog.defaultValue
                dialog.refreshDownloadUi()
                return Unit
            }
            4 -> {
                val n2 = EpisodeDownloadSheetDialog.defaultValue
                dialog.refreshDownloadUi()
                return Unit
            }
            5 -> return dialog.findViewById<RecyclerView>(2131297241)
            6 -> return dialog.findViewById<TextView>(2131297542)
            else -> return dialog.findViewById<TextView>(2131297735)
        }
    }
}
