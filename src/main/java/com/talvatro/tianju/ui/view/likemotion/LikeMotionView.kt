/*
 * Draws a like button with its count, plus sprite and petal bursts at each particle's position,
 * from bitmaps rendered once at construction. On each frame, onDraw maps each particle's elapsed
 * time, and the shared progress value, through preset curves to position, size, alpha and
 * rotation. What the view shows therefore depends only on those numbers and the flags.
 * animateTimeline builds linear animators whose update and end handling is given to listener
 * objects that hold this view. reset cancels every particle animator and the like animator and
 * returns to the idle state. It runs when config changes, on detach, and when the view stops being
 * visible.
 */
package com.talvatro.tianju.ui.view.likemotion

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import app.ui.motion.AnimationUpdateListener
import kotlin.math.cos
import kotlin.math.sin
import app.dispatch2.AnimatorCleanupListener
import app.dispatch2.LikeHeartRenderer
import app.dispatch2.MotionConfig
import app.dispatch2.MotionPresets
import app.dispatch2.Particle
import app.dispatch2.PetalSpec

class LikeMotionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {
    /**
     * This paint is shared by drawRotatedBitmap and the burst dots. Each of them sets the color
     * and alpha before drawing and puts alpha back to 255 afterward.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
    }
    private val drawRect = RectF()
    private val imageTarget = LikeHeartRenderer(context)
    /**
     * The sprite bitmaps are rendered once here and stretched into drawRect when drawn, so
     * changing sizes from frame to frame needs no re-rendering.
     */
    private val burstBitmap = imageTarget.renderGradientBitmap(
        512,
        0xFFFF8A80.toInt(),
        0xFFF76560.toInt(),
        0xFFE63C43.toInt()
    )
    /**
     * The grey and liked button bitmaps share one size, so they can be drawn over each other in
     * the same rect.
     */
    private val buttonBitmap = imageTarget.renderBitmap(
        192,
        null,
        0xFFB3B3BC.toInt()
    )
    private val likedBitmap = imageTarget.renderBitmap(
        192,
        null,
        0xFFF76560.toInt()
    )
    /**
     * Each particle is drawn from its own elapsed value, and reset cancels each particle's
     * animator.
     */
    val particles = mutableListOf<Particle>()
    /**
     * Infinity marks the idle state. onDraw reads progress only while animating is true.
     */
    var progress = Float.POSITIVE_INFINITY
    private var animating = false
    private var burst = false
    private var likeAnimator: ValueAnimator? = null
    var likeCount = 6557L
    /**
     * This is the old count that slides up during a count roll. When it equals likeCount, only one
     * number is drawn.
     */
    private var displayedCount = likeCount

    var config: MotionConfig = MotionConfig()
        set(value) {
            // Running animations are cancelled before the new config is stored, and then the view
            // redraws with it.
            reset()
            field = value
            invalidate()
        }

    var liked = false
    var drawLikeButton = true
        set(value) {
            field = value
            invalidate()
        }

    /**
     * onDraw uses the first config.petalCount entries and indexes petalBitmaps at the same
     * positions.
     */
    private val petals = arrayOf(
        PetalSpec(-60f, -42f, 28f, -26f, 0xFFF65A54.toInt()),
        PetalSpec(3f, -78f, 22f, 14f, 0xFFFF665C.toInt()),
        PetalSpec(62f, -38f, 29f, 23f, 0xFFF35B54.toInt()),
        PetalSpec(68f, 25f, 23f, 34f, 0xFFFC6259.toInt()),
        PetalSpec(-61f, 31f, 25f, -30f, 0xFFF75E55.toInt()),
        PetalSpec(-31f, -79f, 20f, -16f, 0xFFFF6A60.toInt())
    )
    /**
     * One gradient bitmap is made per petal, ending in that petal's color and kept in the same
     * order as petals.
     */
    private val petalBitmaps = petals.map {
        imageTarget.renderGradientBitmap(
            size = 192,
            startColor = 0xFFFF9A8F.toInt(),
            middleColor = 0xFFFF756B.toInt(),
            endColor = it.color
        )
    }
    /**
     * There are eight colors, one per dot, spaced 45 degrees apart around the button starting at
     * the top.
     */
    private val burstColors = intArrayOf(
        0xFFFFD15C.toInt(),
        0xFFFF8663.toInt(),
        0xFFFF6F9C.toInt(),
        0xFFBA8AFF.toInt(),
        0xFF719EFF.toInt(),
        0xFF4ED9EE.toInt(),
        0xFF6CE2B0.toInt(),
        0xFFC3ED67.toInt()
    )

    /**
     * The centre sits 38 dp in from the right edge and 62% of the way down. For example, a 360x200
     * px view at density 2 gives (284, 124).
     */
    val buttonCenterX: Float
        get() = width - dpToPx(38f)
    val buttonCenterY: Float
        get() = height * 0.62f

    // Runs a linear animation from 0 to [length], stretched in time by the config's duration scale.
    fun animateTimeline(length: Long, onUpdate: (Float) -> Unit, onEnd: () -> Unit): ValueAnimator {
        val end = length.toFloat()
        return ValueAnimator.ofFloat(0f, end).apply {
            // Values run from 0 to length, while the duration is length times durationScale. For
            // example, length 1000 with scale 1.5 gives a 1500 ms animator.
            this.duration = (end * config.durationScale).toLong()
            interpolator = LinearInterpolator()
            addUpdateListener(AnimationUpdateListener(2, onUpdate, this@LikeMotionView))
            addListener(AnimatorCleanupListener(onEnd, 0, this@LikeMotionView))
            start()
        }
    }

    fun reset() {
        // The list is copied and then cleared, so it is already empty and the loop walks a
        // separate copy while each animator is cancelled.
        val snapshot = particles.toList()
        particles.clear()
        for (particle in snapshot) {
            particle.animator?.cancel()
        }
        likeAnimator?.cancel()
        likeAnimator = null
        progress = Float.POSITIVE_INFINITY
        // With animating false, onDraw shows the static button at full size with no count roll and
        // no dots.
        animating = false
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val save = canvas.save()
        canvas.clipRect(0f, 0f, width.toFloat(), height.toFloat())
        particles.forEach { particle ->
            val elapsed = particle.elapsed
            // Offsets are scaled relative to 92. For example, particleDistance 92 at density 2
            // gives 184 / 92 = 2, which doubles every petal offset.
            val motionScale = dpToPx(config.particleDistance) / 92f
            val baseY = particle.y
            // The main sprite is drawn only for elapsed values up to 1100, but petals may keep
            // drawing after that.
            if (elapsed <= 1100f) {
                drawRotatedBitmap(
                    canvas = canvas,
                    bitmap = burstBitmap,
                    centerX = particle.x,
                    centerY = baseY + MotionPresets.slideLeft.valueAt(elapsed) * motionScale,
                    size = dpToPx(config.particleDistance) * MotionPresets.bounceScale.valueAt(elapsed),
                    alpha = MotionPresets.fadeIn.valueAt(elapsed),
                    rotation = particle.angleOffset + MotionPresets.slideRight.valueAt(elapsed)
                )
            }
            repeat(config.petalCount) { index ->
                val petal = petals[index]
                // Petal i starts at 75 plus i times petalDelay. For example, with petalDelay 20,
                // petal 2 appears at 115 and is gone after 1015.
                val petalElapsed = elapsed - 75 - index * config.petalDelay
                if (petalElapsed < 0 || petalElapsed > 900) return@repeat
                val burst = MotionPresets.particleGrow.valueAt(petalElapsed) * config.petalScale
                val stretch = MotionPresets.particleGrowSoft.valueAt(petalElapsed) * config.petalScale
                val rotation = petal.spin * MotionPresets.particleRise.valueAt(petalElapsed) +
                    MotionPresets.particleSink.valueAt(petalElapsed)
                // The horizontal offset grows with the burst curve, the vertical offset with the
                // stretch curve plus the shrink curve, and both are scaled by motionScale.
                drawRotatedBitmap(
                    canvas = canvas,
                    bitmap = petalBitmaps[index],
                    centerX = particle.x + petal.offsetX * motionScale * burst,
                    centerY = baseY +
                        (petal.offsetY * stretch + MotionPresets.particleShrink.valueAt(petalElapsed)) *
                        motionScale,
                    size = petal.size * motionScale * MotionPresets.particleBurst.valueAt(petalElapsed),
                    alpha = MotionPresets.particleFade.valueAt(petalElapsed),
                    rotation = rotation
                )
            }
        }

        if (drawLikeButton) {
            val centerX = buttonCenterX
            val centerY = buttonCenterY
            // This factor scales the button size: it is 1 at rest, and otherwise follows one of
            // two curves depending on burst.
            val likeAlpha = if (!animating) {
                1f
            } else {
                if (burst) MotionPresets.springBounce.valueAt(progress) else MotionPresets.pulse.valueAt(progress)
            }
            val size = dpToPx(31f) * likeAlpha
            // An unliked button hides the liked bitmap. A liked button shows it fully, except
            // during a burst animation, when it follows pulseSimple.
            val filledAlpha = when {
                !liked -> 0f
                !animating || !burst -> 1f
                else -> MotionPresets.pulseSimple.valueAt(progress)
            }
            // The grey base is always drawn, and the liked bitmap is layered on top with
            // filledAlpha.
            drawRotatedBitmap(canvas, buttonBitmap, centerX, centerY, size, 1f, 0f)
            drawRotatedBitmap(canvas, likedBitmap, centerX, centerY, size, filledAlpha, 0f)

            val digitHeight = dpToPx(16f)
            val textBaseline = centerY + dpToPx(27.5f)
            textPaint.textSize = dpToPx(12f)
            val countSave = canvas.save()
            // The clip is one digit height tall around textBaseline, so rolling numbers disappear
            // as they leave that strip.
            canvas.clipRect(
                centerX - dpToPx(36f),
                textBaseline - digitHeight * 0.5f,
                centerX + dpToPx(36f),
                textBaseline + digitHeight * 0.5f
            )
            // ascent is negative, so this shift puts the text's vertical middle on textBaseline.
            val baseline = textBaseline - (textPaint.ascent() + textPaint.descent()) * 0.5f
            if (animating && displayedCount != likeCount) {
                // At roll 0 the old count sits on the baseline and the new one is a full digit
                // height below. At roll 1 the old count is one digit height above and the new one
                // sits on the baseline.
                val roll = MotionPresets.numberRoll.valueAt(progress)
                canvas.drawText(displayedCount.toString(), centerX, baseline - digitHeight * roll, textPaint)
                canvas.drawText(likeCount.toString(), centerX, baseline + digitHeight * (1f - roll), textPaint)
            } else {
                canvas.drawText(likeCount.toString(), centerX, baseline, textPaint)
            }
            canvas.restoreToCount(countSave)

            if (animating && burst) {
                // The dots appear 80 units into progress and are skipped once burstElapsed passes
                // 520, that is, after progress 600.
                val burstElapsed = progress - 80f
                if (!(burstElapsed < 0f || burstElapsed > 520f)) {
                    val pop = MotionPresets.heartPop.valueAt(burstElapsed)
                    if (!(pop <= 0f)) {
                        val alpha = MotionPresets.heartFade.valueAt(burstElapsed)
                        val offset = 10f * MotionPresets.heartFlash.valueAt(burstElapsed)
                        burstColors.forEachIndexed { index, color ->
                            paint.color = color
                            paint.alpha = (255 * pop).toInt().coerceIn(0, 255)
                            val angle = -Math.PI / 2 + index * Math.PI / 4
                            // The radii are 26 dp across and 35 dp down, times the fade value,
                            // with offset added in dp. This places the dots on an upright ellipse.
                            val dotX = centerX + cos(angle).toFloat() * dpToPx(26f * alpha + offset)
                            val dotY = centerY + sin(angle).toFloat() * dpToPx(35f * alpha + offset)
                            // Dots at even indexes are slightly larger than those at odd indexes.
                            val dot = dpToPx(if (index % 2 == 0) 2.75f else 2.25f)
                            canvas.drawCircle(dotX, dotY, dot * MotionPresets.heartSwell.valueAt(burstElapsed), paint)
                        }
                        // This restores the shared paint to white at full alpha after the dots.
                        paint.color = Color.WHITE
                        paint.alpha = 255
                    }
                }
            }
        }
        canvas.restoreToCount(save)
    }

    override fun onDetachedFromWindow() {
        // Animations are cancelled before the view leaves its window.
        reset()
        super.onDetachedFromWindow()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Any state other than VISIBLE, including when an ancestor is hidden, stops all animation.
        // The base constructor may call this before particles is assigned, so that case is skipped.
        @Suppress("SENSELESS_COMPARISON")
        if (visibility != View.VISIBLE && particles != null) {
            reset()
        }
    }

    fun drawRotatedBitmap(
        canvas: Canvas,
        bitmap: Bitmap,
        centerX: Float,
        centerY: Float,
        size: Float,
        alpha: Float,
        rotation: Float
    ) {
        // Fully transparent sprites skip the save, rotate and draw entirely.
        if (alpha <= 0f) return
        val save = canvas.save()
        // Rotating about the sprite's own centre lets size changes grow evenly around that point.
        canvas.rotate(rotation, centerX, centerY)
        drawRect.set(centerX - size / 2, centerY - size / 2, centerX + size / 2, centerY + size / 2)
        paint.color = Color.WHITE
        paint.alpha = (255 * alpha).toInt().coerceIn(0, 255)
        canvas.drawBitmap(bitmap, null, drawRect, paint)
        paint.alpha = 255
        canvas.restoreToCount(save)
    }

    /**
     * For example, at density 2.75, 16 dp becomes 44 px.
     */
    fun dpToPx(dp: Float): Float = dp * resources.displayMetrics.density

    companion object {
        const val INITIAL_STATE = 0
    }
}
