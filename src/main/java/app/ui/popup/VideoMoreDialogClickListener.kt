/*
 * Acts as a one-argument callback for VideoMoreDialog, with caseIndex choosing its behavior. Index
 * 0 ignores its argument and reloads the series for the dialog's seriesId. Any other index treats
 * the argument as whether the item is collected and swaps the collect icon to match.
 */
package app.ui.popup

import android.widget.ImageView
import com.talvatro.tianju.ui.popup.VideoMoreDialog

// Callbacks for VideoMoreDialog; caseIndex picks which one this instance is.
final class VideoMoreDialogClickListener(val dialog: VideoMoreDialog, val caseIndex: Int) : (Any?) -> Any {

    override fun invoke(obj: Any?): Any {
        when (this.caseIndex) {
            0 -> {
                // The Int argument is not used; the reload always uses dialog.seriesId.
                val n = obj as Int?
                VideoMoreDialog.seriesRequestModelOf(dialog).loadSeries(dialog.seriesId)
                return Unit
            }
            else -> {
                val inCollection = obj as Boolean?
                val imageView: ImageView = VideoMoreDialog.ivCollectOf(dialog)
                val imageResource: Int
                // A null argument throws here because of the !! operator; true and false each pick
                // one of the two drawables.
                if (inCollection!!) {
                    imageResource = 2131689758
                } else {
                    imageResource = 2131689757
                }
                imageView.setImageResource(imageResource)
                return Unit
            }
        }
    }
}
