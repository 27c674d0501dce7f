/*
 * Shows a user id label that slides from right to left across the part of the container the video
 * covers, at a randomly chosen top or bottom band. start() posts the shared runnable, which calls
 * animateOverlay(). That method keeps reposting itself every 1200 ms until the watermark is
 * visible, the container is laid out and the video size is known. It then clips the container to
 * the video area, positions the text and runs a linear ObjectAnimator. setUserId() with a blank id
 * hides the container, which also makes later start() calls return early.
 */
package app.comment2

import android.animation.ObjectAnimator
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.TextView
import app.animation.AnimatorCallback
import com.talvatro.tianju.R
import kotlin.math.roundToLong
import kotlin.random.Random

internal class MovingWatermark(
    val container: ViewGroup,
    val textView: TextView,
    val videoSizeProvider: VideoSizeProvider
) {
    /**
     * Gates reposting, so that stop() ends the 1200 ms retry loop.
     */
    var visible = false
    var animator: ObjectAnimator? = null
    /**
     * A single runnable instance is kept so removeCallbacks can cancel any pending post of it.
     */
    val animateRunnable = OverlayRunnable(this, 0)

    /** Starts moving the id across the video (again), if an id is set. */
    fun start() {
        // A container hidden by a blank id leaves the watermark stopped.
        if (container.visibility != View.VISIBLE) return
        visible = true
        // Removing first leaves at most one pending post.
        container.removeCallbacks(animateRunnable)
        container.post(animateRunnable)
    }

    /** Stops and hides the moving text; start() brings it back. */
    fun stop() {
        visible = false
        container.removeCallbacks(animateRunnable)
        textView.visibility = View.INVISIBLE
        animator?.let {
            animator = null
            it.removeAllListeners()
            it.cancel()
        }
    }

    fun setUserId(uid: String) {
        val value = uid.trim()
        if (value.isEmpty()) {
            container.visibility = View.GONE
            visible = false
            container.removeCallbacks(animateRunnable)
            textView.visibility = View.INVISIBLE
            animator?.let {
                animator = null
                it.removeAllListeners()
                it.cancel()
            }
            return
        }
        // Only the last 8 characters are shown, so "abcdefghij" becomes "cdefghij".
        val id = if (value.length > 8) value.takeLast(8) else value
        container.visibility = View.VISIBLE
        textView.visibility = View.INVISIBLE
        textView.text = "${container.context.getString(R.string.watermark_uid_label)}：$id"
        textView.contentDescription = null
    }

    fun animateOverlay() {
        if (!visible || !container.isShown || container.width <= 0 || container.height <= 0) {
            if (visible) container.postDelayed(animateRunnable, 1200)
            return
        }
        // The provider must return a Pair<Int, Int>, otherwise this cast throws.
        @Suppress("UNCHECKED_CAST") val size = videoSizeProvider() as Pair<Int, Int>
        val fit = fitRect(size.first, size.second)
        if (fit == null) {
            container.postDelayed(animateRunnable, 1200)
            return
        }
        // Clipping hides the text wherever it lies outside the video area.
        container.clipBounds = fit
        // Before the first layout the text has no size, so it is measured within the container
        // bounds.
        if (textView.width <= 0 || textView.height <= 0) {
            textView.measure(
                View.MeasureSpec.makeMeasureSpec(container.width, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(container.height, View.MeasureSpec.AT_MOST)
            )
        }
        val textHeight = maxOf(textView.measuredHeight, textView.height)
        // The margin is 5% of the video height; a 400 px tall area gives 20 px.
        val edge = (fit.height() * 0.05F).toInt()
        val top = fit.top
        val bottom = fit.bottom
        // coerceIn keeps the text inside the video vertically, even when the text is taller than
        // the area.
        val maxY = (bottom - textHeight).coerceAtLeast(top)
        val nextY = if (Random.nextBoolean()) {
            top + edge
        } else {
            bottom - edge - textHeight
        }.coerceIn(fit.top, maxY)
        // The text starts just past the right edge and ends fully past the left edge.
        val startX = fit.right.toFloat()
        val endX = fit.left.toFloat() - textView.measuredWidth
        textView.translationY = nextY.toFloat()
        textView.translationX = startX
        textView.visibility = View.VISIBLE
        val durationPx = startX - endX
        val densityDp = durationPx / container.resources.displayMetrics.density
        // Speed is 72 dp per second, kept between 8 and 22 seconds: 1080 px of width plus 216 px
        // of text at density 3 is 432 dp, which is 6000 ms and is raised to 8000.
        val duration = (densityDp / 72.0F * 1000.0F).roundToLong()
            .coerceIn(8_000L, 22_000L)
        animator = ObjectAnimator.ofFloat(
            textView,
            View.TRANSLATION_X,
            startX,
            endX
        ).apply {
            this.duration = duration
            interpolator = LinearInterpolator()
            addListener(AnimatorCallback(this@MovingWatermark, 11))
        }.also { it.start() }
    }

    // Area of the container covered by the video when scaled to fit while keeping its aspect ratio.
    private fun fitRect(videoWidth: Int, videoHeight: Int): Rect? {
        // A missing or zero size returns null, and the caller retries later.
        if (videoWidth <= 0 || videoHeight <= 0) return null
        val width = container.width
        val height = container.height
        if (width <= 0 || height <= 0) return null
        val ratio = videoWidth.toFloat() / videoHeight
        val containerWidth = width.toFloat()
        val containerHeight = height.toFloat()
        // A video wider than the container fills its width and is centred vertically: 1920x1080 in
        // 1080x1920 gives height 607, offset 656 and Rect(0, 656, 1080, 1263).
        return if (ratio > containerWidth / containerHeight) {
            val fitHeight = (containerWidth / ratio).toInt().coerceAtLeast(1)
            val offset = (height - fitHeight) / 2
            Rect(0, offset, width, fitHeight + offset)
        } else {
            val fitWidth = (containerHeight * ratio).toInt().coerceAtLeast(1)
            val offset = (width - fitWidth) / 2
            Rect(offset, 0, fitWidth + offset, height)
        }
    }

}

/** Gives the size of the video on screen as a Pair(width, height). */
internal typealias VideoSizeProvider = () -> Any?
