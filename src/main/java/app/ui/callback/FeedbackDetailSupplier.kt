/*
 * Lazy supplier for FeedbackDetailActivity chosen by caseIndex. Case 0 builds the FeedbackAdapter
 * for the current user. Case 1 reads the feedback id from the launching intent. Any other case
 * starts the detail request and returns Unit.
 */
package app.ui.callback

import app.adapter.FeedbackAdapter
import app.request.FeedbackCallback
import app.request.GetTokenCall
import app.request.MessageHandler
import app.request.RequestScope
import app.util4.AppUtils
import app.util4.SharedLazy
import com.talvatro.tianju.ui.activity.FeedbackDetailActivity

class FeedbackDetailSupplier(
    val activity: FeedbackDetailActivity,
    val caseIndex: Int
) : () -> Any? {
    override fun invoke(): Any? {
        return when (caseIndex) {
            0 -> {
                val shared = SharedLazy.instance
                // The user id stored under "useId" is trimmed, then passed to the adapter along
                // with an image click handler.
                FeedbackAdapter(
                    AppUtils.getString("useId").trim(),
                    FeedbackImageClickHandler(activity)
                )
            }
            1 -> {
                // Returns null when the intent has no "feedback_id" extra.
                activity.intent.getStringExtra("feedback_id")
            }
            else -> {
                val defaultValue = FeedbackDetailActivity.DEFAULT_VALUE
                val viewModel = activity.viewModel
                // A null feedbackId is replaced with an empty string, so the request is still made
                // rather than skipped.
                val feedbackId = activity.feedbackId ?: ""
                com.bumptech.glide.c_2.G(
                    viewModel,
                    GetTokenCall(feedbackId),
                    FeedbackCallback(viewModel, 0),
                    MessageHandler.toastHandler0,
                    RequestScope.Global
                )
                // This branch is run for its side effect, so its value is just Unit.
                Unit
            }
        }
    }
}
