/*
 * Claims a gift for a series episode in a coroutine. It posts a reward request carrying the
 * popup's request id. On success, if the popup's user is still current, it reports success and
 * dismisses with a follow-up task holding the gift. A failure shows a toast only for the current
 * user.
 */
package app.ui.popup

import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesRewardGiftBean
import com.talvatro.tianju.network.param.SeriesRewardParam
import com.talvatro.tianju.ui.popup.SeriesRewardPopup

import app.dispatch.DispatchTask

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope

import app.home.ApiClient

import app.util4.AppUtils

class GiftClaimCoroutine(
    private val seriesId: Long?,
    private val episodeId: Long?,
    private val popup: SeriesRewardPopup,
    private val giftBean: SeriesRewardGiftBean,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
    try {
        // seriesId and episodeId must be non-null; a null one throws inside the try, so it ends as
        // a toast, not a crash.
        val response = ApiClient.getService().rewardSeries(
            SeriesRewardParam(
                seriesId!!,
                episodeId!!,
                1,
                popup.requestId
            )
        )
        // A non-200 code becomes an IllegalStateException whose message is the server's msg, which
        // the catch below shows.
        check(response.code == 200) { response.msg.toString() }
        if (!popup.isCurrentUser()) {
            popup.dismiss()
            return
        }
        popup.onSuccess()
        popup.dismissWith(DispatchTask(24, popup, giftBean))
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the coroutine stops normally instead of showing a failure
        // toast.
        throw e
    } catch (e: Exception) {
        if (popup.isCurrentUser()) {
            // A null or blank message falls back to the generic retry text.
            AppUtils.showToast(e.message?.takeIf { it.isNotBlank() } ?: popup.context.getString(R.string.reward_failed_retry))
        }
    } finally {
        // Runs after success, failure, the early dismiss and cancellation alike, so the submit
        // flag is always cleared and the state refreshed.
        popup.submitting = false
        popup.updateSubmitState()
    }
    }
}
