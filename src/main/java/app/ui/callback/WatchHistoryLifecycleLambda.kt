/*
 * Runs WatchHistoryLoader whenever the activity reaches STARTED and cancels it when the activity
 * drops below STARTED.
 */
package app.ui.callback

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.talvatro.tianju.ui.activity.WatchHistoryActivity
import kotlinx.coroutines.CoroutineScope

/**
 * 在 STARTED 状态下重复执行 WatchHistoryLoader。
 */
class WatchHistoryLifecycleLambda(
    val activity: WatchHistoryActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // This call suspends until the lifecycle is destroyed.
        activity.repeatOnLifecycle(Lifecycle.State.STARTED, WatchHistoryLoader(activity))
    }
}
