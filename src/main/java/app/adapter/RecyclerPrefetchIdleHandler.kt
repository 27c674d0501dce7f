/*
 * Fills the RecyclerView's recycled view pool with one holder per idle pass, sized by how many
 * grid and vertical series rows the data holds. Each pass clears the tracker's idleHandler and
 * returns false, so the queue drops it, and the next step is posted through scrollRunnable.
 */
package app.adapter

import android.os.MessageQueue
import com.talvatro.tianju.R

class RecyclerPrefetchIdleHandler(
    private val prefetcher: VisibilityTracker,
) : MessageQueue.IdleHandler {
    override fun queueIdle(): Boolean {
        with(prefetcher) {
            idleHandler = null
            if (!isVisibleForTracking()) {
                return false
            }
            val adapter = adapter
            val typeCounts =
                adapter.data.asSequence().filter(ItemPredicate.seriesRowFilter).groupingBy { it.section.layout }
                    .eachCount()
            val rv = recyclerView
            val columns = rv.resources.getDimensionPixelSize(R.dimen.grid_item_height).coerceAtLeast(1)
            // Rows that fit on screen, rounded up, plus one, times 3 plus 8, capped at 21: a 1000
            // px list with 300 px items gives (4 + 1) * 3 + 8 = 23, so 21.
            val capacity = ((rv.height + columns - 1) / columns + 1).let { rows -> rows * 3 + 8 }.coerceAtMost(21)
            val viewType =
                listOf("grid" to (0 to capacity), "vertical" to (3 to 2))
                    .firstNotNullOfOrNull { (key, config) ->
                        val (type, max) = config
                        val target = minOf(typeCounts[key] ?: 0, max)
                        val pool = rv.recycledViewPool
                        pool.setMaxRecycledViews(type, target)
                        while (pool.getRecycledViewCount(type) > target) {
                            pool.getRecycledView(type)
                        }
                        // The first type still below its target gets the new holder; when neither
                        // is, tracking is switched off and observers are detached.
                        if (rv.recycledViewPool.getRecycledViewCount(type) < target) type else null
                    } ?: run {
                    isTrackingEnabled = false
                    detachObservers()
                    return false
                }
            val holder = adapter.createViewHolder(rv, viewType)
            rv.recycledViewPool.putRecycledView(holder)
            rv.postOnAnimation(scrollRunnable)
        }
        return false
    }
}
