/*
 * Acts as a no-argument function that finds a VideoSpeedDialog view by resource ID. Index 0
 * returns the ImageView and every other index returns the RecyclerView.
 */
package app.ui.popup

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.talvatro.tianju.ui.popup.VideoSpeedDialog

// Lazy view lookups of VideoSpeedDialog; caseIndex picks the view.
final class VideoSpeedDialogLazyView(val dialog: VideoSpeedDialog, val caseIndex: Int) : () -> Any? {

    override fun invoke(): Any? {
        when (this.caseIndex) {
            // These IDs are the same ones VideoQualityDialogLazyView uses for its first two
            // lookups.
            0 -> return dialog.findViewById<ImageView>(2131296742)
            else -> return dialog.findViewById<RecyclerView>(2131297248)
        }
    }
}
