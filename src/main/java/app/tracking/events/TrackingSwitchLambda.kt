/*
 * Kinds 0 and 1 write value into a map as the login or register method and return Unit. Other
 * kinds act as predicates: each checks whether a download task's episode id, a comment id, or an
 * item's primary id, falling back when null, equals value.
 */
package app.tracking.events

import app.download.DownloadTask
import com.talvatro.tianju.network.bean.CommentListBean
import items.ItemRef

class TrackingSwitchLambda(private val value: String?, private val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> {
            (p1 as MutableMap<String, Any?>).put("login_method", value)
            Unit
        }
        1 -> {
            (p1 as MutableMap<String, Any?>).put("register_method", value)
            Unit
        }
        2 -> (p1 as DownloadTask).episode.episodeId == value
        3 -> (p1 as CommentListBean).commentId == value
        else -> (p1 as ItemRef?)?.let { it.primary ?: it.fallback } == value
    }
}
