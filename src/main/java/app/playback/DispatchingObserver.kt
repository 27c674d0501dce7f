/*
 * Handles each observed value in one of two ways, chosen by kind: a play-queue signal that makes
 * the service reload its queue, or a reply-like event applied to every reply page. A target or
 * value of the wrong type fails its cast with ClassCastException.
 */
package app.playback

import app.adapter.CommentAdapter3
import app.event.model.CommentChildLikeEvent
import com.talvatro.tianju.musicplayer.MusicPlayerService
import androidx.lifecycle.Observer
import kotlin.ranges.coerceAtLeast

/**
 * Kind 0 or 1 needs a MusicPlayerService target and a List value; any other kind needs a
 * CommentAdapter3 (its reply pages) and a CommentChildLikeEvent.
 */
class DispatchingObserver(@JvmField val target: Any, @JvmField val kind: Int) : Observer<Any> {
    override fun onChanged(value: Any) {
        // kind 0/1：播放队列变化；其他：评论点赞事件
        when (kind) {
            0 -> {
                val list = value as List<*>
                val service = target as MusicPlayerService
                // Only the list's size is used. A non-empty list empties the in-memory queue until
                // ServiceTask kind 4 reloads it from storage and rechecks the playing track; kind
                // 5 below reloads without that check.
                if (list.size > 0) {
                    service.playQueue.clear()
                    service.executor.execute(ServiceTask(service, 4))
                }
            }
            1 -> {
                val list = value as List<*>
                val service = target as MusicPlayerService
                if (list.size > 0) {
                    service.playQueue.clear()
                    service.executor.execute(ServiceTask(service, 5))
                }
            }
            else -> {
                val event = value as CommentChildLikeEvent
                val pager = target as CommentAdapter3
                for ((key, adapter) in pager.replyStates) {
                    val bean = adapter.items.firstOrNull { it.commentId == event.likeCommentId }
                    if (bean != null) {
                        val like = event.isLike
                        if (bean.isLike != like) {
                            // The count moves only on a real change and is clamped at zero, e.g. a
                            // count of 0 unliked again stays 0 instead of -1.
                            bean.likeCount = (bean.likeCount + if (like == 1) 1 else -1).coerceAtLeast(0)
                            bean.isLike = like
                        }
                        pager.notifyReplyExpansion(key)
                    }
                }
            }
        }
    }
}
