package episoderange

import popupmodel.EpisodeRange

/** Splits a series' episodes into the episode sheet's tabs. */
object EpisodeRangeUtils {
    /** Episodes in one tab. */
    const val RANGE_SIZE = 30

    /** Tabs of [RANGE_SIZE] numbers over [total] episodes: 1-30, 31-60 ..., the last one cut at [total]. */
    @JvmStatic
    fun buildRanges(total: Int): List<EpisodeRange> =
        (1..total step RANGE_SIZE).map { start -> EpisodeRange(start, minOf(start + RANGE_SIZE - 1, total)) }
}
