/*
 * Writes a series share event's fields into the given mutable map with a fixed content type of
 * series, and returns Unit.
 */
package app.tracking.events

class SeriesTrackLambda(
    private val seriesId: String?,
    private val seriesName: String?,
    private val shareChannel: String?,
    private val episodeId: String?,
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        (p1 as MutableMap<String, Any?>).apply {
            put("content_type", "series")
            put("series_id", seriesId)
            put("series_name", seriesName)
            put("share_channel", shareChannel)
            put("episode_id", episodeId)
        }
        return Unit
    }
}
