/*
 * Either fills tracking properties or updates follow state, chosen by kind. Kind 0, from the first
 * public constructor, writes series and episode fields and a fixed play progress of 100 into the
 * given map. Kind 1 reads the argument as a progress number. When seriesId equals the stored useId
 * string and episodeNo equals FollowTracker.changeCount, it sets a FollowingState on the view
 * model's refreshResult. episodeData holds the episode id for kind 0 and the AccountViewModel for
 * kind 1.
 */
package app.tracking.events

import app.request.AccountViewModel
import app.request.FollowingState
import app.comment.FollowTracker
import app.util4.AppUtils
import app.util4.SharedLazy

class EpisodeProgressLambda private constructor(
    private val kind: Int,
    private val seriesId: String?,
    private val episodeNo: Int,
    private val seriesName: String?,
    private val episodeData: Any?,
) : Function1<Any?, Any?> {
    constructor(seriesId: String?, seriesName: String?, episodeId: String?, episodeNo: Int) :
        this(0, seriesId, episodeNo, seriesName, episodeId)

    constructor(seriesId: String?, episodeNo: Int, seriesName: String?, data: AccountViewModel) :
        this(1, seriesId, episodeNo, seriesName, data)

    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> {
            (p1 as MutableMap<String, Any?>).apply {
                put("series_id", seriesId)
                put("series_name", seriesName)
                put("episode_id", episodeData as String?)
                put("episode_no", episodeNo)
                put("play_progress", 100)
            }
            Unit
        }
        else -> {
            val progress = p1 as Int?
            val storedState = SharedLazy.lazyValue
            if (seriesId == AppUtils.getString("useId")) {
                val currentState = FollowTracker.followState
                // The progress is clamped to 0..1, so null gives 0 and 5 gives 1.
                if (episodeNo == FollowTracker.changeCount(seriesId, seriesName)) {
                    (episodeData as AccountViewModel)
                        .refreshResult
                        .setValue(FollowingState(seriesName, (progress ?: 0).coerceIn(0, 1)))
                }
            }
            Unit
        }
    }
}
