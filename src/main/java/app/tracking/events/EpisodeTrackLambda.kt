/*
 * Writes an episode's series and episode fields into the given mutable map, plus a fixed source of
 * unknown and a content type of episode, and returns Unit.
 */
package app.tracking.events

class EpisodeTrackLambda(
    private val seriesId: String?,
    private val seriesName: String?,
    private val episodeId: String?,
    private val episodeNo: Int,
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        (p1 as MutableMap<String, Any?>).apply {
            put("series_id", seriesId)
            put("series_name", seriesName)
            put("episode_id", episodeId)
            put("episode_no", episodeNo)
            put("source", "unknown")
            put("content_type", "episode")
        }
        return Unit
    }
}
