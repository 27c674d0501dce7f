/*
 * Handles the feedback dialog's buttons: type 0 closes it and any other type starts a submission.
 * Submission stops early while one is already running, or with a toast when no feedback type with
 * a non-blank value is chosen or the built description is blank. Otherwise it marks the dialog as
 * submitting, disables the submit button, calls e_2.a0 with the activity, and either uploads the
 * images that lack an ossId one at a time or submits straight away.
 */
package app.ui.popup

import android.view.View
import com.bumptech.glide.e_2
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.popup.VideoFeedbackDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import app.util4.AppUtils as ToastUtils

class VideoFeedbackClickListener(
    val dialog: VideoFeedbackDialog,
    val type: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                dialog.dismiss()
            }
            else -> {
                // The run block lets every failed check return@run and still reach the analytics
                // tracking at the end.
                run {
                    if (dialog.submitting) {
                        return@run
                    }
                    val feedbackType = dialog.feedbackType
                    if (feedbackType == null || feedbackType.dictValue.isBlank()) {
                        ToastUtils.showToast(dialog.activity.getString(R.string.tip_error_feedback_type))
                        return@run
                    }
                    val description = dialog.buildDescription()
                    if (description.isBlank()) {
                        ToastUtils.showToast(dialog.activity.getString(R.string.tip_error_feedback_content))
                        return@run
                    }
                    // Setting the flag before any upload starts makes further taps return early
                    // until the dialog's state is reset.
                    dialog.submitting = true
                    dialog.btnSubmit.isEnabled = false
                    e_2.a0(dialog.activity)
                    // Images without an ossId still have to be uploaded before submitting
                    val needUpload = dialog.selectedImages.filter { it.ossId.isNullOrBlank() }
                    if (needUpload.isNotEmpty()) {
                        // The queue starts at index 0; uploadNext sends the current item, and the
                        // update callback advances currentIndex after each finished upload and
                        // submits after the last.
                        dialog.uploadList = needUpload.toMutableList()
                        dialog.currentIndex = 0
                        dialog.uploadNext()
                    } else {
                        dialog.submitFeedback()
                    }
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
