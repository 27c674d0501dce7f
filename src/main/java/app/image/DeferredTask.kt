package app.image

import android.text.TextUtils
import episode.viewholder.EpisodeViewHolder

/**
 * Updates a follow badge (the kinds 0 and 1 of Coil's own work are left to the served coil).
 */
class DeferredTask(
    val kind: Int,
    val subject: Any?,
    val argument: Any?,
) : (() -> Any?) {
    public override fun invoke(): Any? {
        when (kind) {
            // 0, 1: Coil's own work (pairing a component factory with its type, decoding a
            // request's image with ImageDecoder), which the served coil does itself.
            else -> {
                val holder = subject as EpisodeViewHolder
                val creatorId = holder.getCreatorUserId()
                // TextUtils.equals treats two nulls as equal, so a null argument matches a null
                // creator id. Only a badge already marked followed is hidden.
                if (TextUtils.equals(argument as String?, creatorId)) {
                    val badge = holder.followBadge ?: return Unit
                    if (badge.isFollowed) {
                        badge.setVisibility(8)
                    }
                }
                return Unit
            }
        }
    }
}
