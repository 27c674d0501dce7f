/*
 * Shows a translucent red background on the view that displays the comment whose id was last set,
 * then fades it out. Callers set highlightedCommentId and startTime, then call highlight each time
 * a view is bound. The time elapsed since startTime sets where the effect resumes within the 2000
 * ms hold and the 800 ms fade, so rebinding in the middle continues the effect instead of
 * restarting it. The map keeps one animator per view, so a rebound or cleared view stops its old
 * fade.
 */
package app.comment

import android.animation.ValueAnimator
import android.os.SystemClock
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat
import com.talvatro.tianju.R

private const val HIGHLIGHT_TOTAL_DURATION = 2800L
private const val HIGHLIGHT_STABLE_DURATION = 2000L
private const val HIGHLIGHT_FADE_DURATION = 800L
private const val FULL_ALPHA = 255

class CommentHighlighter {

    private val animators = LinkedHashMap<View, ValueAnimator>()

    var highlightedCommentId: String = ""
    var startTime: Long = 0L

    fun highlight(
        view: View,
        commentId: String,
        heightProvider: (() -> Number)?
    ) {
        // This runs before the id check, so a recycled view bound to a different comment loses any
        // earlier highlight.
        animators.remove(view)?.cancel()
        view.background = null

        if (commentId != highlightedCommentId || highlightedCommentId.isBlank()) {
            return
        }

        val elapsed =
            SystemClock.uptimeMillis() - startTime

        if (elapsed >= HIGHLIGHT_TOTAL_DURATION) {
            return
        }

        val color = ContextCompat.getColor(
            view.context,
            R.color.color_alpha_red_20
        )

        val drawable = ClippedColorDrawable(
            heightProvider = heightProvider,
            anchorView = view,
            color = color
        )

        view.background = drawable

        // With elapsed 2400, fadeElapsed is 400 and alpha is (1 - 400/800) * 255 = 127, fading
        // with no delay over the remaining 400 ms. With elapsed 500, alpha stays 255 and the 800
        // ms fade waits 1500 ms.
        val startAlpha =
            if (elapsed <= HIGHLIGHT_STABLE_DURATION) {
                FULL_ALPHA
            } else {
                val fadeElapsed =
                    elapsed - HIGHLIGHT_STABLE_DURATION

                ((1f - fadeElapsed.toFloat() / HIGHLIGHT_FADE_DURATION) * FULL_ALPHA)
                    .toInt()
            }

        drawable.alpha = startAlpha

        val animator = ValueAnimator.ofInt(
            startAlpha,
            0
        ).apply {
            interpolator = LinearInterpolator()

            startDelay =
                (HIGHLIGHT_STABLE_DURATION - elapsed)
                    .coerceAtLeast(0L)

            duration =
                if (elapsed < HIGHLIGHT_STABLE_DURATION) {
                    HIGHLIGHT_FADE_DURATION
                } else {
                    (HIGHLIGHT_TOTAL_DURATION - elapsed)
                        .coerceAtLeast(1L)
                }

            addUpdateListener {
                drawable.alpha = it.animatedValue as Int
            }
        }

        animators[view] = animator
        animator.start()
    }

    fun clearAll() {
        // The keys are copied first because clearView removes entries from the map during the
        // loop.
        animators.keys.toList().forEach(::clearView)

        highlightedCommentId = ""
    }

    fun clearView(view: View) {
        animators.remove(view)?.cancel()
        view.background = null
    }
}
