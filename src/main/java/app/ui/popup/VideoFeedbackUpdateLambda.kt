/*
 * Receives results for the feedback dialog, chosen by type: removing an image by index, loading
 * feedback types, prefilling the contact field, one finished upload, an upload failure, and the
 * final submit result. Uploads form a chain over the dialog's uploadList and currentIndex, where
 * each finished upload stores its ossId and then either starts the next item or submits once the
 * queue is done. Failure and the final result both clear the queue and reset the submitting state.
 */
package app.ui.popup

import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.FeedbackTypeBean
import com.talvatro.tianju.network.bean.UploadFileBean
import com.talvatro.tianju.network.bean.UserInfoBean
import com.talvatro.tianju.ui.popup.VideoFeedbackDialog
import app.util4.AppUtils as ToastUtils

class VideoFeedbackUpdateLambda(
    val dialog: VideoFeedbackDialog,
    val type: Int
) : (Any?) -> Unit {

    override fun invoke(data: Any?) {
        when (type) {
            0 -> {
                val index = (data as Number).toInt()
                // Indices outside the current list are ignored, so a stale position cannot throw.
                if (index in dialog.selectedImages.indices) {
                    dialog.selectedImages.removeAt(index)
                    dialog.refreshImages()
                }
            }
            1 -> {
                val list = data as List<FeedbackTypeBean>
                dialog.typeAdapter.setList(list)
                val selected = list.firstOrNull { it.selected }
                // The first preselected type wins; with none preselected the first entry is used,
                // and an empty list leaves feedbackType null, which blocks submission.
                dialog.feedbackType = selected ?: list.firstOrNull()
            }
            2 -> {
                val mobile = (data as UserInfoBean).mobile?.trim().orEmpty()
                // The phone number fills in only when the field is empty, so text the user typed
                // is never overwritten.
                if (mobile.isNotBlank() && dialog.etContact.text.isNullOrBlank()) {
                    dialog.etContact.setText(mobile)
                }
            }
            3 -> {
                val body = data as UploadFileBean
                // An upload result that arrives after the submission was reset is dropped.
                if (!dialog.submitting) {
                    return
                }
                // If currentIndex falls outside the queue, for example after a clear has emptied
                // it, the result is ignored.
                val index = dialog.currentIndex.takeIf { it in dialog.uploadList.indices } ?: return
                val item = dialog.uploadList[index]
                item.ossId = body.ossId
                // Copying the ossId to the selected image with the same localPath means a later
                // submission will not upload it again.
                dialog.selectedImages.firstOrNull { it.localPath == item.localPath }?.ossId = body.ossId
                // With a queue of 3 the index moves 0, 1, 2, 3; at 3 the chain stops and
                // submitFeedback runs.
                dialog.currentIndex++
                if (dialog.currentIndex < dialog.uploadList.size) {
                    dialog.uploadNext()
                } else {
                    dialog.submitFeedback()
                }
            }
            4 -> {
                // Resets only while a submission is running, so a late failure does not touch a
                // finished state.
                if (dialog.submitting) {
                    dialog.uploadList.clear()
                    dialog.currentIndex = 0
                    dialog.resetSubmitState()
                }
            }
            else -> {
                val success = data as Boolean?
                dialog.uploadList.clear()
                dialog.currentIndex = 0
                dialog.resetSubmitState()
                // On failure the dialog stays open with the queue cleared, so the user can submit
                // again.
                if (success == true) {
                    ToastUtils.showToast(dialog.activity.getString(R.string.tip_feedback_success))
                    dialog.dismiss()
                }
            }
        }
    }
}
