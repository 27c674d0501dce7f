/*
 * Launches two collectors as sibling coroutines in the given scope, so they run concurrently and
 * are cancelled with it.
 */
package app.ui.callback

import com.talvatro.tianju.ui.activity.WatchHistoryActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 在传入的协程作用域内并行启动两个子协程。
 */
class WatchHistoryLoader(
    val activity: WatchHistoryActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // launch returns at once, so invoke does not wait for either collector.
        scope.launch { watchHistoryCollector(activity) }
        scope.launch { WatchHistoryCollector2(activity) }
    }
}
