package app.event

import com.talvatro.tianju.ui.activity.WatchHistoryActivity
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects a screen's events; [kind] says which screen [owner] is and what a value means.
 * Kind 3: the watch history hears whether the floating player bar shows (BaseActivity.darkMode).
 */
class ActivityCollectorFunction(private val owner: Any, private val kind: Int) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (kind) {
            3 -> {
                val activity = owner as WatchHistoryActivity
                val list = activity.historyContent.recyclerView
                // While the bar shows, the list gets the bar's height as bottom padding, so its
                // last rows can scroll clear of the bar; without the bar the padding is 0.
                val barHeight = if (value == true) activity.pageTracker?.playerBar?.root?.height ?: 0 else 0
                list.clipToPadding = false
                list.setPadding(list.paddingLeft, list.paddingTop, list.paddingRight, barHeight)
            }
        }
    }
}
