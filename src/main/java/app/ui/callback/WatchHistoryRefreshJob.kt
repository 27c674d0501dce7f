/*
 * Keeps the relative play times in the watch-history list current. It refreshes every row once,
 * then loops while the given scope is active. Each pass sleeps until the soonest item reaches its
 * next time boundary and then refreshes again with the watch_history_time payload.
 */
package app.ui.callback

import com.talvatro.tianju.ui.activity.WatchHistoryActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun WatchHistoryRefreshJob(activity: WatchHistoryActivity, flow: CoroutineScope) {
    val adapter = activity.historyAdapter
    if (adapter.items.isNotEmpty()) {
        // The range starts at 1 when a header occupies position 0, so only the item rows are
        // notified.
        adapter.notifyItemRangeChanged(if (adapter.hasHeaderLayout()) 1 else 0, adapter.items.size, "watch_history_time")
    }
    while (flow.isActive) {
        val current = activity.historyAdapter
        val now = System.currentTimeMillis()
        // Time until each item's relative play-time label next changes
        val delays = current.items.mapNotNull {
            // Items for which no time is returned are skipped by mapNotNull and do not affect the
            // wait.
            val time = com.bumptech.glide.d_2.I(it.lastPlayTime) ?: return@mapNotNull null
            if (time > now) {
                (time - now).coerceAtMost(60_000L)
            } else {
                val diff = now - time
                when {
                    // Example: 90 minutes ago gives a one-hour interval, and diff % interval is 30
                    // minutes, so the wait is 60 − 30 = 30 minutes until the next whole hour.
                    diff < 60 * 60_000L -> 60_000L
                    diff < 24 * 60 * 60_000L -> 60 * 60_000L
                    else -> 24 * 60 * 60_000L
                }.let { interval -> interval - diff % interval }
            }
        }
        // The wait is clamped to between 1 ms and 60 s, so that 30-minute example becomes one
        // minute. An empty list also falls back to one minute.
        val delayMs = delays.minOrNull()?.coerceIn(1L, 60_000L) ?: 60_000L
        delay(delayMs)
        val target = activity.historyAdapter
        if (target.items.isNotEmpty()) {
            target.notifyItemRangeChanged(if (target.hasHeaderLayout()) 1 else 0, target.items.size, "watch_history_time")
        }
    }
}
