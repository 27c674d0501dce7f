/*
 * Acts as a no-argument function that finds one of three VideoQualityDialog views by resource ID,
 * chosen by caseIndex. Any index other than 0 or 1 returns the TextView.
 */
package app.ui.popup

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvatro.tianju.ui.popup.VideoQualityDialog

// Lazy view lookups of VideoQualityDialog; caseIndex picks the view.
final class VideoQualityDialogLazyView(val dialog: VideoQualityDialog, val caseIndex: Int) : () -> Any? {

    override fun invoke(): Any? {
        when (this.caseIndex) {
            0 -> return dialog.findViewById<ImageView>(2131296742)
            1 -> return dialog.findViewById<RecyclerView>(2131297248)
            else -> return dialog.findViewById<TextView>(2131297802)
        }
    }
}
