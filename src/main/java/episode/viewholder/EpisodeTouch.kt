package episode.viewholder

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.talvatro.tianju.AUIVideoListCommon.AUIVideoListView

/** Lets a view's own scrolling handle touches (the description text) without consuming them. */
class EmptyTouchListener : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean = false
}

/**
 * Touches on an episode page: kind 0 is the video (gestures, and the end of a speed press),
 * kind 1 the area around the progress bar, which hands the touch on to the bar.
 */
class TouchListener(private val kind: Int, private val holder: EpisodeViewHolder) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (kind == 0) {
            holder.gestureDetector?.onTouchEvent(event)
            val action = event.actionMasked
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                holder.onSpeedPressEnd()
            }
            return true
        }
        val bar = holder.progressBar ?: return false
        // The bar gets the touch in its own coordinates, so a touch beside it still seeks.
        val local = MotionEvent.obtain(event)
        local.offsetLocation(-bar.left.toFloat(), -bar.top.toFloat())
        val handled = bar.dispatchTouchEvent(local)
        local.recycle()
        return handled
    }
}

/**
 * The video's gestures: a tap toggles playback of the page, a double tap likes the episode, a
 * long press starts the speed-up that lasts while the finger stays down.
 */
class GestureListener(private val holder: EpisodeViewHolder, private val kind: Int) : GestureDetector.SimpleOnGestureListener() {
    override fun onDown(e: MotionEvent): Boolean = true

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        // The list view holds the pull-to-refresh layout, which holds the RecyclerView.
        val list = (holder.itemView.parent?.parent as? ViewGroup)?.parent as? AUIVideoListView ?: return false
        list.onTogglePlay(holder.resolvePosition())
        return true
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        val episode = holder.currentEpisode ?: return false
        if (episode.isLike != 1) holder.actionListener?.onLikeClick(episode)
        return true
    }

    override fun onLongPress(e: MotionEvent) {
        holder.onSpeedPressStart()
    }
}
