/*
 * Throttles item clicks and item-child clicks before forwarding them to action. Each kind of click
 * keeps its own last-run time in CursorUtil, which is shared by every listener rather than held
 * per instance, so a click in one list can suppress a click in another.
 */
package app.request

import android.view.View
import app.adapter.base.PagedAdapter
import app.adapter.listener.LoadingStateListener
import app.adapter.listener.OnItemChildClickListener
import app.util.CursorUtil

class ThrottledItemListener(
    private val intervalMillis: Long,
    private val action: (PagedAdapter<*>, View, Int) -> Unit
) : LoadingStateListener, OnItemChildClickListener {

    override fun onItemClick(adapter: PagedAdapter<*>, view: View, position: Int) {
        val currentTime = System.currentTimeMillis()
        // Zero means no click has been recorded yet, so the first click always runs.
        if (CursorUtil.lastItemClickTime == 0L) {
            CursorUtil.lastItemClickTime = currentTime
            action(adapter, view, position)
        } else if (currentTime - CursorUtil.lastItemClickTime >= intervalMillis) {
            CursorUtil.lastItemClickTime = currentTime
            action(adapter, view, position)
        }
    }

    override fun onItemChildClick(adapter: PagedAdapter<*>, view: View, position: Int) {
        val currentTime = System.currentTimeMillis()
        if (CursorUtil.lastItemChildClickTime == 0L) {
            CursorUtil.lastItemChildClickTime = currentTime
            action(adapter, view, position)
        } else if (currentTime - CursorUtil.lastItemChildClickTime >= intervalMillis) {
            CursorUtil.lastItemChildClickTime = currentTime
            action(adapter, view, position)
        }
    }
}
