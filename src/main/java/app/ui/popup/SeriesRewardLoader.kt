/*
 * Loads the reward popup's gift list and balance in one coroutine and fills the popup. Both
 * responses must succeed and the popup's user must still be current. The gifts are then sorted and
 * the balance parsed. Paging is reset, a fresh request id is made, and the list, balance text and
 * empty-state view are updated. Any failure shows a load-failed status instead.
 */
package app.ui.popup

import android.view.View

import com.talvatro.tianju.R
import com.talvatro.tianju.ui.popup.SeriesRewardPopup


import java.util.UUID
import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

import kotlin.text.toBigDecimalOrNull

class SeriesRewardLoader(
    private val popup: SeriesRewardPopup,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
    try {
        // Loads the gift list and the user's info together
        val (giftResp, balanceResp) = coroutineScope(SeriesRewardRequestBlock(type = 2))
        check(giftResp.code == 200) { giftResp.msg.toString() }
        check(balanceResp.code == 200) { balanceResp.msg.toString() }
        if (!popup.isCurrentUser()) {
            popup.dismiss()
            return
        }
        // Null gift data becomes an empty list; sorting is ascending by sortOrder, so orders 3, 1,
        // 2 display as 1, 2, 3.
        popup.gifts = giftResp.data.orEmpty().sortedWith(compareBy { it.sortOrder })
        // A missing or non-numeric balance string gives null, which the next check turns into a
        // load failure.
        popup.balance = balanceResp.data.coinsBalance?.toBigDecimalOrNull()
        if (popup.balance == null) {
            throw IllegalStateException(popup.context.getString(R.string.gift_load_failed))
        }
        popup.currentPage = 0
        // GiftClaimCoroutine sends this id with its reward request, so every successful load
        // starts claims under a new id.
        popup.requestId = UUID.randomUUID().toString()
        popup.setupList()
        popup.balanceText.text = popup.context.getString(
            R.string.series_reward_balance_empty,
            popup.balance!!.stripTrailingZeros().toPlainString()
        )
        popup.statusView.visibility = if (popup.gifts.isEmpty()) View.VISIBLE else View.GONE
        // The no-gifts text is set even when the view is hidden, so it is already in place
        // whenever it becomes visible.
        popup.statusView.setText(R.string.no_gifts)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        popup.statusView.visibility = View.VISIBLE
        popup.statusView.setText(R.string.gift_load_failed)
    } finally {
        // Runs after success, failure, the early dismiss and cancellation, so the submit state
        // always matches the loaded data.
        popup.updateSubmitState()
    }
    }
}
