package app.ui.list

import androidx.recyclerview.widget.RecyclerView
import app.adapter.VisibilityTracker

/**
 * Scroll listener of a VisibilityTracker's list (kind 2): scrolling cancels the pending check, and
 * once the list is idle again the check is posted for after the settling frame.
 */
class ScrollListener(private val target: Any, private val kind: Int) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        val tracker = target as VisibilityTracker
        tracker.cancelPending()
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            recyclerView.post(tracker.scrollRunnable)
        }
    }
}
