/*
 * Wraps any comparator so that ties get an extra key. Series are then ordered by timestamp, newest
 * first, and comments by their position in a loaded-order map.
 */
package app.comment

import app.media.TaggedHolder
import com.talvatro.tianju.network.bean.CommentListBean
import com.talvatro.tianju.network.bean.SeriesListBean

fun Comparator<*>.placeStoryModeAtEndForCollection(
    timestampLookup: Map<String, Long>
): Comparator<Any?> {
    // The star-projected receiver is cast so it can compare any elements. On a tie, both elements
    // must be SeriesListBean or the cast throws.
    @Suppress("UNCHECKED_CAST")
    val delegate = this as Comparator<Any?>
    // The arguments are swapped, so if a has timestamp 100 and b has 200, a sorts after b.
    // Completed series count as 0 and so go last.
    return Comparator { a, b ->
        delegate.compare(a, b).takeIf { it != 0 }
            ?: compareValues(
                storyTimestamp(b as SeriesListBean, timestampLookup),
                storyTimestamp(a as SeriesListBean, timestampLookup)
            )
    }
}

fun Comparator<*>.thenByLoadedOrder(
    orderHolder: TaggedHolder
): Comparator<Any?> {
    @Suppress("UNCHECKED_CAST")
    val delegate = this as Comparator<Any?>
    return Comparator { a, b ->
        delegate.compare(a, b).takeIf { it != 0 }
            ?: compareValues(
                commentOrder(a as CommentListBean, orderHolder),
                commentOrder(b as CommentListBean, orderHolder)
            )
    }
}

// Completed series count as 0; ongoing ones use their recorded timestamp.
private fun storyTimestamp(
    bean: SeriesListBean,
    timestampLookup: Map<String, Long>
): Long =
    if (bean.serializationStatus == "completed") {
        0L
    } else {
        timestampLookup[bean.seriesId] ?: 0L
    }

// Comments missing from the order map sort last.
private fun commentOrder(bean: CommentListBean, orderHolder: TaggedHolder): Int =
    (orderHolder.value as LinkedHashMap<*, *>)[bean.commentId] as Int? ?: Int.MAX_VALUE
