package episode.viewholder

import android.view.View

/**
 * Places an episode page's tip over the video at the playback point: [position] of [duration]
 * along the frame's width, centred and kept inside the frame.
 */
class TipRunnable(private val holder: EpisodeViewHolder, private val position: Int, private val duration: Int) : Runnable {
    override fun run() {
        val tip = holder.tipView ?: return
        val frame = holder.contentFrame ?: return
        holder.tipAnchorX = position
        holder.tipAnchorY = duration
        val fraction = if (duration > 0) position.toFloat() / duration else 0f
        val maxX = (frame.width - tip.width).coerceAtLeast(0)
        tip.translationX = (fraction * frame.width - tip.width / 2f).coerceIn(0f, maxX.toFloat())
    }
}

/**
 * Follow-ups of an episode page: kind 0 ends the like count's bounce, kind 1 shows the
 * description's expand arrow only when the one-line description was cut off.
 */
class DelayedAction(private val kind: Int, private val holder: EpisodeViewHolder) : Runnable {
    override fun run() {
        when (kind) {
            0 -> holder.likeCountView?.animate()?.scaleX(1f)?.scaleY(1f)?.setDuration(96L)?.start()
            else -> {
                val description = holder.descriptionView ?: return
                val layout = description.layout
                val cut = layout != null && layout.lineCount > 0 && layout.getEllipsisCount(layout.lineCount - 1) > 0
                holder.textMeasured = true
                holder.arrowToggle?.visibility = if (cut || holder.expanded) View.VISIBLE else View.GONE
            }
        }
    }
}
