/*
 * Asks the reward records screen for more users, for a fixed position and key, as the list nears
 * its end.
 */
package app.ui.callback

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.OptionListAdapter
import com.talvatro.tianju.ui.activity.CreatorRewardRecordsActivity

internal class RewardScrollListener(
    private val adapter: OptionListAdapter,
    private val activity: CreatorRewardRecordsActivity,
    private val key: String,
    private val position: Int
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        // Fires when the last visible row reaches size minus 3, so row 17 of 20 items triggers it,
        // and it fires again on each later scroll there.
        if (layoutManager.findLastVisibleItemPosition() >= adapter.items.size - 3) {
            activity.loadUserList(position, key)
        }
    }
}
