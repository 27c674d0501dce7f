/*
 * For each value of the activity's shouldReload flow, restarts the watch-history refresh loop;
 * collectLatest cancels the previous loop when a new value arrives.
 */
package app.ui.callback

import com.talvatro.tianju.ui.activity.WatchHistoryActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

internal suspend fun CoroutineScope.WatchHistoryCollector2(activity: WatchHistoryActivity) {
    activity.shouldReload.flow.collectLatest {
        WatchHistoryRefreshJob(activity, this@WatchHistoryCollector2)
    }
}
