/*
 * Applies updates to the received-comment screen as a single-argument function, with `type` fixing
 * what the argument means. For type 0 the argument is a message id, and the matching
 * `commentAdapter` row is redrawn as read. For any other type it is a Boolean for `newestFirst`. A
 * change of that value swaps the RecyclerView's adapter, retitles the screen, empties the incoming
 * list and reloads from the first page.
 */
package app.ui.callback

import androidx.recyclerview.widget.RecyclerView
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.MyMessageBean
import com.talvatro.tianju.ui.activity.CommentReceivedListActivity

class CommentReceivedUpdater(private val activity: CommentReceivedListActivity,private val type: Int) : (Any?) -> Unit {
    override fun invoke(messageId: Any?) {
        when (type) {
            0 -> {
                // The cast throws if the argument is not a String.
                messageId as String
                if (activity.newestFirst) return
                // The first row whose `messageId` matches is replaced with a copy marked read, and
                // only that index is redrawn.
                val index = activity.commentAdapter.data.indexOfFirst { (it as MyMessageBean).messageId == messageId }
                if (index < 0) return
                activity.commentAdapter.data[index] = (activity.commentAdapter.data[index] as MyMessageBean).copy(isRead = 1)
                activity.commentAdapter.notifyItemChanged(index)
            }
            else -> {
                val newestFirst = messageId as Boolean
                // A value equal to the current mode does nothing, so repeating a selection does
                // not reload.
                if (activity.newestFirst != newestFirst) {
                    activity.newestFirst = newestFirst
                    val recyclerView = activity.binding.firstView as RecyclerView
                    recyclerView.adapter =
                        if (newestFirst) activity.secondAdapter else activity.commentAdapter
                    activity.binding.titleView.setText(
                        if (newestFirst) R.string.comment_received_newest_first else R.string.comment_received_earliest_first
                    )
                    // Only the adapter being switched to is cleared before `loadData(true)` fills
                    // it.
                    if (newestFirst) activity.secondAdapter.setList(emptyList()) else activity.commentAdapter.setList(emptyList())
                    activity.loadData(true)
                }
            }
        }
    }
}
