/*
 * Draws a video seek bar: a full-width track, a buffered segment and a played segment, each scaled
 * by value/max, then a thumb drawable and, while tipAlpha is above zero, a "position/duration"
 * text above the thumb. A touch on or near the track starts a drag. The drag switches the sizes to
 * the larger drag values, starts a 200 ms animator and maps each move's x to a progress reported
 * to seekListener; release starts a reverse animator. Progress and buffered values set while max
 * is zero or less are kept as pending and applied by setMax, so setMax may be called after them.
 * Outside compact mode the measured height grows by the tip height while dragging or while the tip
 * shows; in compact mode draw widens the clip upward instead.
 */
package com.talvatro.tianju.ui.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import app.anim.ProgressBarAlphaUpdater
import app.anim.ProgressBarAnimatorListener
import app.anim.SeekBarChangeListener
import app.lazy.ViewStyleIds
import app.util4.AppUtils
import com.talvatro.tianju.R

class ExpandableVideoProgressBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bufferedPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val tipPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Read once from styleable index 0, default false; it is a val, so the bar height, the track
     * position and the clipping mode are fixed for the view's lifetime.
     */
    val compact = context.obtainStyledAttributes(attrs, R.styleable.ExpandableVideoProgressBar).let {
        val value = it.getBoolean(0, false)
        it.recycle()
        value
    }
    /**
     * All sizes here are dp and are turned into px as dp * density + 0.5f; e.g. at density 2, 18
     * dp gives 36.5, and toInt makes it 36 px.
     */
    private val normalBarHeightDp = 18
    private val activeBarHeightDp = 20
    private val tipHeightDp = 50
    val strokeWidthDp = 2
    private val expandedTrackHeightDp = 12
    val thumbWidthDp = 5
    val thumbHeightDp = 6
    private val dragTrackHeightDp = 16
    private val dragThumbHeightDp = 18

    private var progressValue = 0
    var bufferedValue = 0
    private var maxValue = 0
    /**
     * The current sizes start at the resting values and switch to the drag values on ACTION_DOWN;
     * onDraw reads them each frame.
     */
    var currentThumbWidth = thumbWidthDp
    var currentThumbHeight = thumbHeightDp
    /**
     * Starts at strokeWidthDp (2); a drag sets it to expandedTrackHeightDp (12), and only that
     * exact value turns on rounded track corners.
     */
    var currentTrackHeight = strokeWidthDp
    // Values set before a max is known; applied in setMax
    private var pendingProgress = -1
    /**
     * For both pending fields -1 means nothing is pending; the setters coerce to at least 0, so a
     * stored value never equals the marker.
     */
    private var pendingBufferedProgress = -1

    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; while true, setProgress is ignored
     * so outside updates cannot move the thumb away from the finger.
     */
    var tracking = false
    /**
     * Used directly as a paint alpha (0 to 255); 0 hides the tip text and removes the extra height
     * in computeMeasuredHeight. tipOffsetY shifts the tip baseline in px.
     */
    var tipAlpha = 0
    var tipOffsetY = 0
    private val thumbDrawable: Drawable? =
        ContextCompat.getDrawable(context, R.drawable.nav_progress_thumb)

    var seekListener: SeekBarChangeListener? = null
    /**
     * Kept so that each new touch down or up cancels the running animator before it starts the
     * next one.
     */
    var animator: ValueAnimator? = null

    init {
        val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        trackPaint.color = ContextCompat.getColor(context, R.color.videoProgressTrack)
        bufferedPaint.color = ContextCompat.getColor(context,R.color.videoProgressBuffered)
        progressPaint.color = ContextCompat.getColor(context,R.color.videoProgressTrail)
        tipPaint.color = ContextCompat.getColor(context,R.color.videoProgressTip)
        val density = context.resources.displayMetrics.density
        // Tip text is 20 dp converted to px, with the same + 0.5f rounding as the other sizes.
        tipPaint.textSize = 20f * density + 0.5f
        tipPaint.isFakeBoldText = true
        thumbPaint.color = ContextCompat.getColor(context,R.color.videoProgressThumb)
        // At init tracking is false and tipAlpha is 0, so this is only the base bar height.
        minimumHeight = computeMeasuredHeight()
    }

    fun setOnSeekBarChangeListener(listener: SeekBarChangeListener?) {
        seekListener = listener
    }

    fun getProgress(): Int {
        return progressValue
    }

    /**
     * Order of checks matters: a drag blocks the update entirely, and with no max the value is
     * only stored. Otherwise it is clamped, e.g. max 100: 150 gives 100 and -5 gives 0.
     */
    fun setProgress(value: Int) {
        if (tracking) {
            return
        }
        if (maxValue <= 0) {
            pendingProgress = value.coerceAtLeast(0)
            return
        }
        progressValue = value.coerceIn(0, maxValue)
        invalidate()
    }

    fun getBufferedProgress(): Int {
        return bufferedValue
    }

    /**
     * Same as setProgress, but not blocked by tracking, so buffering keeps updating during a drag.
     */
    fun setBufferedProgress(value: Int) {
        if (maxValue <= 0) {
            pendingBufferedProgress = value.coerceAtLeast(0)
            return
        }
        bufferedValue = value.coerceIn(0, maxValue)
        invalidate()
    }

    fun getMax(): Int {
        return maxValue
    }

    /**
     * A negative max becomes 0, which leaves both values untouched. With a positive max, a pending
     * value wins and is cleared; otherwise the current value is clipped down. E.g. setProgress(30)
     * with no max stores 30 as pending; setMax(20) then gives progress 20 and pending -1.
     */
    fun setMax(value: Int) {
        maxValue = value.coerceAtLeast(0)
        if (maxValue > 0) {
            if (pendingProgress >= 0) {
                progressValue = pendingProgress.coerceIn(0, maxValue)
                pendingProgress = -1
            } else {
                progressValue = progressValue.coerceAtMost(maxValue)
            }
            if (pendingBufferedProgress >= 0) {
                bufferedValue = pendingBufferedProgress.coerceIn(0, maxValue)
                pendingBufferedProgress = -1
            } else {
                bufferedValue = bufferedValue.coerceAtMost(maxValue)
            }
        }
        invalidate()
    }

    // Vertical center of the track: middle of the bar when compact, otherwise near the bottom edge
    private fun getTrackY(thumbHeight: Float): Float {
        val density = context.resources.displayMetrics.density
        return if (compact) {
            val barHeight = if (compact) activeBarHeightDp else normalBarHeightDp
            (barHeight * density + 0.5f) / 2f
        } else {
            // Non-compact: the track center sits half a thumb height above the bottom edge, so the
            // thumb's lower edge meets the bottom of the view.
            height - thumbHeight / 2f
        }
    }

    private fun computeMeasuredHeight(): Int {
        val density = context.resources.displayMetrics.density
        // E.g. density 2, non-compact: 18 * 2 + 0.5 gives 36; adding the tip height, 50 * 2 + 0.5
        // gives 100, so the total while dragging is 136.
        val baseHeight = ((if (compact) activeBarHeightDp else normalBarHeightDp) * density + 0.5f).toInt()
        if (compact) {
            return baseHeight
        }

        // Extra room above the bar for the time tip while dragging or fading out
        if (tracking || tipAlpha > 0) {
            return baseHeight + (tipHeightDp * density + 0.5f).toInt()
        }
        return baseHeight
    }

    /**
     * The width is the spec size whatever its mode; heightMeasureSpec is ignored and the height
     * always comes from computeMeasuredHeight.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        setMeasuredDimension(width, computeMeasuredHeight())
    }

    override fun draw(canvas: Canvas) {
        // Only compact mode widens the clip: it does so while dragging, while the tip shows, or
        // while the track is thicker than its resting stroke, so the tip drawn at negative y is
        // not cut off at the top edge.
        val clipTop = if (compact && (tracking || tipAlpha > 0 || currentTrackHeight > strokeWidthDp)) {
            tipHeightDp * context.resources.displayMetrics.density + 0.5f
        } else {
            0f
        }
        if (clipTop > 0f) {
            canvas.save()
            // clipRect intersects with the clip already on the canvas, so the area above the top
            // edge appears only where the parent's clip allows it.
            canvas.clipRect(0f, -clipTop, width.toFloat(), height.toFloat())
            super.draw(canvas)
            canvas.restore()
        } else {
            super.draw(canvas)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val viewWidth = width.toFloat()
        val density = context.resources.displayMetrics.density
        val thumbHeight = currentThumbHeight * density + 0.5f
        val trackY = getTrackY(thumbHeight)
        val thumbTop = trackY - thumbHeight / 2f
        if (tipAlpha > 0) {
            val tipText =
                AppUtils.formatDuration(progressValue) + "/" + AppUtils.formatDuration(maxValue)
            val textWidth = tipPaint.measureText(tipText)
            val x = (width - textWidth) / 2f
            // The tip baseline sits 20 dp above the thumb top, shifted by tipOffsetY, and the text
            // is centered horizontally.
            val y = thumbTop - (20 * density + 0.5f) + tipOffsetY
            tipPaint.color=ContextCompat.getColor(context,R.color.videoProgressTip)
            tipPaint.alpha = tipAlpha
            canvas.drawText(tipText, x, y, tipPaint)
            tipPaint.alpha = 255
        }

        val trackHeight = currentTrackHeight * density + 0.5f
        val trackTop = trackY - trackHeight / 2f
        val trackBottom = trackY + trackHeight / 2f
        val trackRect = RectF(0f, trackTop, viewWidth, trackBottom)
        // 6 dp is half of the 12 dp expanded track, so the ends become semicircles.
        val cornerRadius = if (currentTrackHeight == expandedTrackHeightDp) 6 * density + 0.5f else 0f
        canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, trackPaint)

        // E.g. width 1000 px, buffered 30, max 120: right edge 250 px. Both segments are skipped
        // when max is 0 or the width is 0.
        val bufferedRight = if (maxValue > 0) viewWidth * bufferedValue / maxValue else 0f
        if (bufferedRight > 0f) {
            val bufferedRect = RectF(0f, trackTop, bufferedRight, trackBottom)
            canvas.drawRoundRect(bufferedRect, cornerRadius, cornerRadius, bufferedPaint)
        }

        val progressRight = if (maxValue > 0) viewWidth * progressValue / maxValue else 0f
        if (progressRight > 0f) {
            val progressRect = RectF(0f, trackTop, progressRight, trackBottom)
            canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, progressPaint)
        }

        thumbDrawable?.let { drawable ->
            val thumbWidth = currentThumbWidth * density + 0.5f
            val thumbHeight = currentThumbHeight * density + 0.5f
            val halfTw = thumbWidth / 2f
            val halfTh = thumbHeight / 2f
            // The thumb center moves from halfTw to viewWidth - halfTw, so the thumb never leaves
            // the view; e.g. width 1000 px, thumb 10 px, progress at half: 5 + 990 * 0.5 = 500.
            val left = halfTw + (viewWidth - thumbWidth) *
                    (if (maxValue > 0) progressValue.toFloat() / maxValue else 0f)
            canvas.save()
            canvas.translate(left, trackY)
            // The canvas is translated to the thumb center, so the bounds are centered on the
            // origin.
            drawable.setBounds(-halfTw.toInt(), -halfTh.toInt(), halfTw.toInt(), halfTh.toInt())
            drawable.draw(canvas)
            canvas.restore()
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                val thumbHeight = currentThumbHeight * context.resources.displayMetrics.density + 0.5f
                // Touches more than 10 dp above the track center return false and are left to
                // other views. In compact mode at density 2, trackY is 20.25 and touchTop is about
                // -0.25, so every touch inside the view starts a drag.
                val touchTop = getTrackY(thumbHeight) - (10 * context.resources.displayMetrics.density + 0.5f)
                if (event.y < touchTop) {
                    return false
                }
                tracking = true
                // During a drag the thumb width takes dragTrackHeightDp (16), the same width
                // seekToX uses for its insets.
                currentThumbWidth = dragTrackHeightDp
                currentThumbHeight = dragThumbHeightDp
                currentTrackHeight = expandedTrackHeightDp

                animator?.cancel()
                animator = ValueAnimator.ofFloat(0f, 1f).apply {
                    duration = 200
                    addUpdateListener(ProgressBarAlphaUpdater(this@ExpandableVideoProgressBar, 1))
                    start()
                }

                // Progress is updated and onProgressChanged fires before onStartTrackingTouch and
                // onDragStateChanged.
                seekToX(event.x)
                seekListener?.onStartTrackingTouch(this)
                seekListener?.onDragStateChanged(true)
                if (!compact) {
                    // Non-compact height depends on tracking, so this view and its parent are
                    // re-measured to make room for the tip.
                    requestLayout()
                    (parent as? View)?.requestLayout()
                }
                // Keeps a scrolling parent from taking over the drag once it has started.
                parent?.requestDisallowInterceptTouchEvent(true)
                invalidate()
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                seekToX(event.x)
                invalidate()
                return true
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // tracking is cleared first, so setProgress works again from here on, including
                // during the reverse animation.
                tracking = false
                animator?.cancel()
                animator = ValueAnimator.ofFloat(1f, 0f).apply {
                    duration = 200
                    addUpdateListener(ProgressBarAlphaUpdater(this@ExpandableVideoProgressBar, 0))
                    addListener(ProgressBarAnimatorListener(this@ExpandableVideoProgressBar, 1))
                    start()
                }
                seekListener?.onStopTrackingTouch(this)
                parent?.requestDisallowInterceptTouchEvent(false)
                invalidate()
                return true
            }
        }
        return false
    }

    /**
     * Maps x onto the span between two half-thumb insets and scales it to max. E.g. width 1000 px,
     * density 2: thumb 32.5, span 16.25 to 983.75; x 500 with max 600 gives 483.75 / 967.5 * 600 =
     * 300. It does not invalidate; its callers do.
     */
    private fun seekToX(x: Float) {
        val viewWidth = width.toFloat()
        val density = context.resources.displayMetrics.density
        val thumbWidth = dragTrackHeightDp * density + 0.5f
        val halfThumb = thumbWidth / 2
        val trackLeft = halfThumb
        val trackRight = viewWidth - halfThumb
        val clampedX = x.coerceIn(trackLeft, trackRight)
        val progress = ((clampedX - trackLeft) / (trackRight - trackLeft) * maxValue).toInt()
            .coerceIn(0, maxValue)
        progressValue = progress
        seekListener?.onProgressChanged(this, progress)
    }
}
