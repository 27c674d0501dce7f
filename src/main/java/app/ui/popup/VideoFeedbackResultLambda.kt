/*
 * Opens the feedback dialog's image picker after a permission request, but only when every
 * requested permission was granted; the denied list and type are ignored.
 */
package app.ui.popup

import com.talvatro.tianju.ui.popup.VideoFeedbackDialog

class VideoFeedbackResultLambda(
    val dialog: VideoFeedbackDialog,
    val type: Int
) : (Boolean, List<String>) -> Unit {

    override fun invoke(allGranted: Boolean, denied: List<String>) {
        if (allGranted) {
            dialog.selectImages()
        }
    }
}
