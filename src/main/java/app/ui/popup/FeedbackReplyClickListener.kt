/*
 * Handles the two buttons of the feedback reply popup. Index 0 calls d(). The send path ignores
 * taps while a send is in progress and rejects blank text with a toast. Otherwise it marks the
 * popup as sending, then either queues the images without an ossId into items for
 * fetchSelectedItem, or calls submitFeedback directly when every image already has one.
 */
package app.ui.popup

import android.view.View
import app.event.model.FeedbackImageItem
import app.util4.AppUtils
import com.bumptech.glide.e_2
import com.talvatro.tianju.ui.popup.FeedbackReplyPopup
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

// Click handlers of FeedbackReplyPopup: 0 closes, otherwise sends the reply.
final class FeedbackReplyClickListener(val popup: FeedbackReplyPopup, val caseIndex: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (this.caseIndex) {
            0 -> {
                val n = FeedbackReplyPopup.FEEDBACK_DEFAULT
                popup.d()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            else -> {
                val n2 = FeedbackReplyPopup.FEEDBACK_DEFAULT
                // The sending flag guards against a second tap starting a duplicate send; once set
                // here it is not cleared in this listener.
                if (!popup.sending) {
                    val s = popup.etReply.text?.toString()?.trim()
                    val blank = (s ?: "").isBlank()
                    val activity = popup.activity
                    if (blank) {
                        AppUtils.showToast(activity.getString(2131886541))
                    } else {
                        // The flag is set and the button updated before any work starts, so the
                        // button reflects the pending send.
                        popup.sending = true
                        popup.updateSendButton()
                        e_2.b0(activity, false)
                        val selectedImages = popup.selectedImages
                        // Images that have not been uploaded yet
                        val arrayList = ArrayList<FeedbackImageItem>()
                        // Example: with three selected images where one already has an ossId, two
                        // go into the list.
                        for (next in selectedImages) {
                            val ossId = next.ossId
                            if (ossId == null || ossId.isBlank()) {
                                arrayList.add(next)
                            }
                        }
                        if (!arrayList.isEmpty()) {
                            // items receives a copy and selectedIndex restarts at 0, so
                            // fetchSelectedItem begins with the first pending image.
                            popup.items = arrayList.toMutableList()
                            popup.selectedIndex = 0
                            popup.fetchSelectedItem()
                        } else {
                            popup.submitFeedback()
                        }
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }
}
