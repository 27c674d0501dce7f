package app.analytics.event

import com.talvatro.tianju.network.bean.SeriesDetails
import com.talvatro.tianju.ui.activity.DramaDetailsActivity

/**
 * Fills the property map of an analytics event of the audio-drama details screen; [kind] picks the
 * event: 7 the detail view (extra: the SeriesDetails shown), any other the follow result (extra:
 * the follow flag, 1 = followed).
 */
class EventProperties(
    val kind: Int,
    val owner: Any?,
    val extra: Any?,
) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? {
        val map = value as MutableMap<String, Any?>
        val activity = owner as DramaDetailsActivity
        when (kind) {
            7 -> {
                val details = extra as SeriesDetails
                map["series_id"] = activity.seriesId
                map["series_name"] = details.seriesVo.title
                map["content_type"] = "broadcast_drama"
                map["source"] = "unknown"
            }
            else -> {
                map["series_id"] = activity.seriesId
                map["series_name"] = activity.seriesDetails?.seriesVo?.title.orEmpty()
                map["is_follow"] = (extra as Int?) == 1
            }
        }
        return Unit
    }
}
