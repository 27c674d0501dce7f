/*
 * Handles image removal and a one-at-a-time upload-then-submit flow for FeedbackReplyPopup. Kind 0
 * removes a picked image, kind 1 handles one finished upload, kind 2 resets the send state, and
 * other kinds handle the submit result. Uploads walk popup.items through selectedIndex: each
 * result stores its ossId and fetches the next item, and after the last item submitFeedback runs.
 * The sending flag gates kinds 1, 2 and the rest, so callbacks that arrive after a reset change
 * nothing.
 */
package app.ui.popup

import app.ui2.KeyboardHelper
import app.util4.AppUtils
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.UploadFileBean
import com.talvatro.tianju.ui.popup.FeedbackReplyPopup
import com.talvatro.tianju.ui.popup.LoadingPopup

// Callbacks of FeedbackReplyPopup, the one to run is chosen by [kind].
class FeedbackReplyCallback(
    val popup: FeedbackReplyPopup,
    val kind: Int
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val index = (p1 as Number).toInt()
                // An index outside selectedImages is ignored, so nothing is removed or refreshed.
                if (index >= 0 && index < popup.selectedImages.size) {
                    val removed = popup.selectedImages.removeAt(index)
                    // Drops every path equal to the removed image's localPath, which keeps
                    // selectedPaths in step with selectedImages.
                    popup.selectedPaths.removeAll { it == removed.localPath }
                    popup.refreshImageList()
                }
            }
            1 -> {
                val bean = p1 as UploadFileBean
                if (!popup.sending) return
                val currentItem = popup.items.getOrNull(popup.selectedIndex) ?: return
                currentItem.ossId = bean.ossId
                // The ossId is also copied onto the matching selected image, matched by localPath.
                popup.selectedImages.find { it.localPath == currentItem.localPath }?.ossId = bean.ossId
                // With 3 items, selectedIndex goes 0, 1, 2 and fetches each item; after the third
                // upload it reaches 3 and submitFeedback runs.
                popup.selectedIndex++
                if (popup.selectedIndex < popup.items.size) {
                    popup.fetchSelectedItem()
                } else {
                    popup.submitFeedback()
                }
            }
            2 -> {
                if (!popup.sending) return
                popup.items.clear()
                popup.selectedIndex = 0
                popup.sending = false
                popup.updateSendButton()
                // Closes the loading popup held in LoadingPopup.current and then clears that
                // holder.
                LoadingPopup.current?.get()?.d()
                LoadingPopup.current = null
            }
            else -> {
                val success = p1 as Boolean?
                if (!popup.sending) return
                popup.items.clear()
                popup.selectedIndex = 0
                popup.sending = false
                popup.updateSendButton()
                LoadingPopup.current?.get()?.d()
                LoadingPopup.current = null
                // Only a true result hides the keyboard, shows the toast, runs onResult and
                // dismisses; false or null leaves the popup open with its state reset.
                if (success == true) {
                    KeyboardHelper.hideKeyboard(popup.etReply)
                    AppUtils.showToast(popup.activity.getString(R.string.tv_feedback_submitted_06))
                    popup.onResult.invoke()
                    popup.d()
                }
            }
        }
    }
}
