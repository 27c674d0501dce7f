/*
 * Binds a user's recent-play entry in two phases: a cached entry first, if it matches the snapshot
 * time, then a freshly fetched one on the IO dispatcher for a logged-in user. Both pass through
 * filterRecentPlay, which drops entries for a logged-out or different user and for a dismissed
 * series.
 */
package app.comment

import androidx.appcompat.widget.p_2
import app.util4.AppUtils
import app.util4.UserSnapshotHolder
import app.util4.Snapshot as WatchSnapshot
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadRecentPlayLambda(private val userId: String, private val target: p_2, private val onResult: (Boolean) -> Any?){

    suspend fun run() {
        val cached = RecentPlayHelper.cachedRecent?.takeIf { it.first == userId }?.second
        if (cached!=null) {
            val watchSnapshot = UserSnapshotHolder.snapshotState.value
            val watchWatchedAtSec = watchSnapshot?.shortUpdatedAt
            // A missing snapshot time counts as a match; a cache from time 100 with snapshot 120
            // is skipped as stale.
            if (watchWatchedAtSec == null || watchWatchedAtSec == cached.updatedAt) {
                val filterRecent = filterRecentPlay(userId, cached)
                if (filterRecent != null) {
                    RecentPlayHelper.bindRecentItem(target, filterRecent, onResult)
                }
            }

        }
        val isLoginStr = AppUtils.getBoolean2("isLogin", false)
        val latest = if (!isLoginStr) {
            null
        } else {
            withContext(Dispatchers.IO) {
                RecentPlayHelper.resolveRecentPlay()
            }
        }
        val filteredLatest = filterRecentPlay(userId, latest)

        if (filteredLatest != null && !filteredLatest.fromLocal) {
            if (userId == UserSnapshotHolder.activeUserId) {
                // Clamped at zero, so a negative updatedAt such as -1 is published as 0.
                UserSnapshotHolder.refreshFlow.value = filteredLatest.updatedAt.coerceAtLeast(0L)
            }
        }
        val currentUserId = AppUtils.getString2("useId")
        if (currentUserId == userId) {
            // A null result clears the cache rather than keeping the old entry.
            RecentPlayHelper.cachedRecent = filteredLatest?.let {
                userId to it
            }
        }
        RecentPlayHelper.bindRecentItem(target, filteredLatest, onResult)
    }

    private fun filterRecentPlay(
        userId: String,
        item: RecentPlayUiModel?,
    ): RecentPlayUiModel? {
        if (item == null) return null
        val isLoginStr = AppUtils.getBoolean2("isLogin", false)
        val loginUserId = AppUtils.getString2("useId")
        if (!isLoginStr || loginUserId != userId) return null

        val seriesId = item.seriesId
        // Without a series id nothing can match the dismissed id, so the item is kept.
        if (seriesId.isBlank()) return item

        val dismissedSeriesId = AppUtils.getString2(
            "home_manju_recent_play_dismissed_" + AppUtils.getString2("useId")
        )
        if (dismissedSeriesId.isNullOrBlank()) return item
        if (dismissedSeriesId != seriesId) return item

        return null
    }



}
