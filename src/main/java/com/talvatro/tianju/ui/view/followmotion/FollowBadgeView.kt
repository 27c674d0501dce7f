/*
 * Draws a small pill-shaped follow badge with a plus sign and, once followed, an animated change:
 * coloured particles burst outward, the pill narrows and turns white, the plus fades out and a
 * check mark is traced along an outline read from a raw XML resource. Every drawn value comes from
 * one progress number running from 0 to DURATION_MILLIS (3020), which onDraw feeds into keyframe
 * tracks. setFollowed jumps straight to the first or last frame, and cancelAnimation, a config
 * change, hiding or detaching stop any animator and snap a followed badge to its end state.
 * Drawing happens in a 48-unit square design space scaled to fit the padded content area.
 */
package com.talvatro.tianju.ui.view.followmotion

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Xml
import android.view.MotionEvent
import android.view.View
import android.view.animation.PathInterpolator
import app.animation.BadgeConfig
import app.animation.BadgeParticle
import app.animation.Tween
import com.talvatro.tianju.R
import app.holder.TaggedHolder
import androidx.core.graphics.PathParser

class FollowBadgeView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet?
) : View(context, attrs) {
  private var followed = false
  /**
   * Once a value of 3020 or more is assigned, completed becomes true and stays true until
   * setFollowed resets it.
   */
  var progress = 0f
    set(value) {
      field = value
      // Reaching the last frame ends the follow animation.
      if (value >= DURATION_MILLIS) completed = true
    }
  var animator: ValueAnimator? = null
  var dirty = false
  /**
   * Any running animation is cancelled before the new config is stored, so the next frame is drawn
   * entirely with the new settings.
   */
  var config = BadgeConfig()
        set(value) {
            cancelAnimation()
            field = value
            invalidate()
        }

    var onAnimationFinished : (()->Any?)? = null

    /**
     * When true, onTouchEvent turns down presses that begin outside the central box around the
     * pill.
     */
    var badgeTouchOnly = false

  private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

  /**
   * Reused for every frame to hold the pill's rectangle.
   */
  private val bounds = RectF()
  // Check mark outline, read from the "d" attribute of the first <path> element of the raw XML resource
  private val pathMeasure = PathMeasure(
    context.resources.openRawResource(R.raw.badge_check_path).use { stream ->
      val parser = Xml.newPullParser()
      parser.setInput(stream, "UTF-8")
      // Walks the parser events until the first <path> start tag; if the document ends first, the
      // error below throws during construction.
      while (parser.eventType != org.xmlpull.v1.XmlPullParser.END_DOCUMENT) {
        if (parser.eventType == org.xmlpull.v1.XmlPullParser.START_TAG &&
          parser.name == "path"
        ) {
          return@use PathParser.createPathFromPathData(parser.getAttributeValue(null, "d"))
        }
        parser.next()
      }
      error("Follow badge check path is missing")
    },
    false
  )
  private val scratchPath = Path()
  /**
   * Eight particles, picked by index in onDraw, which reads each one's x, y, size, offsetX,
   * offsetY and color.
   */
  private val particles = arrayOf(
    BadgeParticle(-0.498f, -18.642f, 2.718f, 0f, 20.360f, 0xffffd15c.toInt()),
    BadgeParticle(11.620f, -13.256f, 2.299f, -13.415f, 14.396f, 0xffff8663.toInt()),
    BadgeParticle(16.641f, -0.248f, 2.718f, -18.971f, 0f, 0xffff6f9c.toInt()),
    BadgeParticle(11.620f, 12.759f, 2.299f, -13.415f, -14.396f, 0xffba8aff.toInt()),
    BadgeParticle(-0.498f, 18.148f, 2.718f, 0f, -20.360f, 0xff719eff.toInt()),
    BadgeParticle(-12.621f, 12.759f, 2.299f, 13.415f, -14.396f, 0xff4ed9ee.toInt()),
    BadgeParticle(-17.641f, -0.248f, 2.718f, 18.971f, 0f, 0xff6ce2b0.toInt()),
    BadgeParticle(-12.621f, -13.256f, 2.299f, 13.415f, 14.396f, 0xffc3ed67.toInt())
  )
  /**
   * Cubic Bézier easing curves shared by the tracks; easeInOut is also called directly to fade the
   * plus sign.
   */
  private val easeOut = PathInterpolator(0f, 0f, 0.58f, 1f)
  private val easeInOut = PathInterpolator(0.42f, 0f, 0.58f, 1f)
  private val snap = PathInterpolator(0.16f, 0.7f, 0.3f, 1f)
  /**
   * The pill's width in design units, sampled at progress once followed; an unfollowed badge stays
   * at this track's first value of 30.
   */
  private val widthTrack = TaggedHolder(
    arrayOf(
      Tween(0f, 30f, easeInOut),
      Tween(120f, 34f, easeInOut),
      Tween(200f, 32f, easeOut),
      Tween(410f, 14.2f, easeInOut),
      Tween(500f, 17.7f, easeOut),
      Tween(600f, 15.4f, easeOut),
      Tween(680f, 16f)
    )
  )
  /**
   * Read only when config.hideWhenFollowed is set and the animation has not settled.
   */
  private val alphaTrack = TaggedHolder(
    arrayOf(
      Tween(0f, 1f),
      Tween(2720f, 1f, easeInOut),
      Tween(3020f, 0f)
    )
  )
  private val pathAlphaTrack = TaggedHolder(
    arrayOf(
      Tween(0f, 0f),
      Tween(640f, 0f, easeOut),
      Tween(683f, 1f),
      Tween(2657f, 1f, easeInOut),
      Tween(2911f, 0f)
    )
  )
  /**
   * Fraction of the check outline's length to draw; for example, 0.5 draws the first half of the
   * outline.
   */
  private val pathProgressTrack = TaggedHolder(
    arrayOf(
      Tween(0f, 0f),
      Tween(640f, 0f, easeOut),
      Tween(963f, 1f)
    )
  )
  /**
   * This track, the scale track and the particle track are sampled with a particle's local time,
   * which onDraw keeps between 0 and 520.
   */
  private val dotAlphaTrack = TaggedHolder(
    arrayOf(
      Tween(0f, 0f, easeOut),
      Tween(104f, 1f),
      Tween(260f, 1f, easeOut),
      Tween(520f, 0f)
    )
  )
  private val dotScaleTrack = TaggedHolder(
    arrayOf(
      Tween(0f, 0.4f, easeOut),
      Tween(104f, 1f),
      Tween(260f, 1f, easeOut),
      Tween(520f, 0.65f)
    )
  )
  private val particleProgressTrack = TaggedHolder(
    arrayOf(
      Tween(0f, 1f, snap),
      Tween(104f, 0.53845775f, easeOut),
      Tween(260f, 0.2153733f, easeOut),
      Tween(520f, 0f)
    )
  )

  /**
   * The completed flag is cleared before progress is set, and the progress setter then sets it
   * again for followed badges: setFollowed(true) ends with progress at 3020 and completed true,
   * while setFollowed(false) ends with progress 0 and completed false.
   */
  fun setFollowed(followed: Boolean) {
    cancelAnimation()
    playing = false
    this.followed = followed
    completed = false
    progress = if (followed) DURATION_MILLIS else INITIAL_STATE.toFloat()
    invalidate()
  }

  fun isAnimating(): Boolean = animator?.isRunning == true

  /**
   * Whether a follow animation was started on this badge since the last [setFollowed]; starting
   * one shows the badge as followed.
   */
  var playing = false
    set(value) {
      field = value
      // Starting an animation forces the followed state, so onDraw switches to the animated
      // branches right away.
      if (value) followed = true
    }

  /** Whether the follow animation reached its last frame. */
  var completed = false

  /**
   * A followed badge is snapped to its last frame; an unfollowed badge keeps its current progress.
   */
  fun cancelAnimation() {
    animator?.cancel()
    animator = null
    if (followed) {
      progress = DURATION_MILLIS
    }
    invalidate()
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    // Settled means the followed animation is over; with hideWhenFollowed set, nothing at all is
    // drawn in that state.
    val settled = followed && progress >= DURATION_MILLIS
    if (settled && config.hideWhenFollowed) return
    val widthSpace = width - paddingLeft - paddingRight
    val heightSpace = height - paddingTop - paddingBottom
    // For example, a 144-pixel square view with no padding gives a scale of 3, so a 30-unit pill
    // is 90 pixels wide.
    val scale = minOf(widthSpace, heightSpace) / 48f
    if (scale <= 0f) return
    // The translate and scale below are undone by restoreToCount at the end, so they never affect
    // other drawing on this canvas.
    val save = canvas.save()

    canvas.translate(
      paddingLeft + widthSpace * 0.5f,
      paddingTop + heightSpace * 0.5f
    )
    canvas.scale(scale, scale)
    // Burst particles around the badge while the follow animation runs
    if (followed && !settled) {
      paint.style = Paint.Style.FILL
      for (i in 0 until config.particleCount) {
        // Particle 7 starts 640 after the animation begins and the rest start at 480; at progress
        // 600, particle 0 has a local time of 120 while particle 7 is skipped.
        val localTime = progress -
          if (i == 7) 640f else 480f
        if (localTime < 0f || localTime > 520f) {
          continue
        }
        val particle = particles[i]
        val distance = particleProgressTrack.interpolateValue(localTime)
        paint.color = particle.color
        paint.alpha = (
          (dotAlphaTrack.interpolateValue(localTime) * INT_COLOR_MAX).toInt()
          ).coerceIn(0, INT_COLOR_MAX.toInt())
        val dx = particle.x + particle.offsetX * distance
        // Both coordinates are scaled by config.spread: y here, and x at the drawCircle call.
        val dy = (particle.y + particle.offsetY * distance) * config.spread
        val radius = (particle.size * 0.5f) *
          dotScaleTrack.interpolateValue(localTime)
        canvas.drawCircle(dx * config.spread, dy, radius, paint)
      }
    }

    val badgeWidth = if (!followed) {
      30f
    } else {
      widthTrack.interpolateValue(progress)
    }
    // The fading alpha track applies only while a hiding badge is still animating; otherwise the
    // pill is fully opaque.
    val badgeAlpha = if (settled || !config.hideWhenFollowed) {
      1f
    } else {
      alphaTrack.interpolateValue(progress)
    }

    paint.style = Paint.Style.FILL
    // The pill turns white from progress 380 onward, which sets it off against the check mark
    // drawn in config.checkColor.
    paint.color = if (followed && progress >= 380f) {
      Color.WHITE
    } else {
      config.badgeColor
    }
    paint.alpha = (badgeAlpha * INT_COLOR_MAX).toInt()
      .coerceIn(0, INT_COLOR_MAX.toInt())
    val halfWidth = badgeWidth / 2f
    bounds.set(
      -halfWidth,
      -8f,
      halfWidth,
      8f
    )
    // The corner radius is capped at half the width, so when the pill narrows to 14.2 the radius
    // becomes 7.1 rather than 8.
    canvas.drawRoundRect(
      bounds,
      minOf(
        8f,
        halfWidth
      ),
      minOf(
        8f,
        halfWidth
      ),
      paint
    )

    paint.style = Paint.Style.STROKE
    paint.strokeWidth = 1.6f
    paint.strokeCap = Paint.Cap.ROUND
    paint.strokeJoin = Paint.Join.ROUND
    // Plus sign, fading out once the badge is followed
    if (!followed || progress < config.plusFadeDuration) {
      // The plus sign fades from 1 to 0 across config.plusFadeDuration and is not drawn after
      // that, while an unfollowed badge always draws it fully opaque.
      val plusAlpha = if (followed) {
        1f - easeInOut.getInterpolation(progress / config.plusFadeDuration)
      } else {
        1f
      }
      paint.color = Color.WHITE
      paint.alpha = (plusAlpha * INT_COLOR_MAX).toInt()
        .coerceIn(0, INT_COLOR_MAX.toInt())
        canvas.drawLine(
        -3f,
        0f,
        3f,
        0f,
        paint
      )
        canvas.drawLine(
        0f,
        -3f,
        0f,
        3f,
        paint
      )
    }

    // Check mark, drawn progressively along its path
    if (followed && progress >= 640f) {
      paint.color = config.checkColor
      // Without hideWhenFollowed, alpha time is clamped at 2657, so the check keeps the track's
      // value there instead of following the keyframes after it down to 0.
      val alphaTime = if (config.hideWhenFollowed) {
        progress
      } else {
        progress.coerceAtMost(2657f)
      }
      paint.alpha = if (settled) {
        255
      } else {
        (pathAlphaTrack.interpolateValue(alphaTime) * INT_COLOR_MAX).toInt()
          .coerceIn(0, INT_COLOR_MAX.toInt())
      }
      // getSegment adds to the path it is given, so the shared path is rewound first to keep
      // earlier frames from piling up.
      scratchPath.rewind()
      val pathLength = pathMeasure.length
      pathMeasure.getSegment(
        0f,
        pathLength * pathProgressTrack.interpolateValue(progress),
        scratchPath,
        true
      )
      // The check is shifted by (-3, -2) design units from the pill's centre, inside its own save
      // and restore.
      val pathSave = canvas.save()
      canvas.translate(
        -3f,
        -2f
      )
      canvas.drawPath(scratchPath, paint)
      canvas.restoreToCount(pathSave)
    }

    // The shared Paint is reset to opaque fill so the next frame starts from a known state.
    paint.alpha = 255
    paint.style = Paint.Style.FILL
    canvas.restoreToCount(save)
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    // The preferred content size is 48 dp rounded to pixels; at density 2 that is (96 +
    // 0.5).toInt() = 96, plus padding, subject to the parent's measure spec.
    val preferred = (
      48 *
        resources.displayMetrics.density + 0.5f
      ).toInt()
    val width = View.resolveSize(
      paddingLeft + preferred + paddingRight,
      widthMeasureSpec
    )
    val height = View.resolveSize(
      paddingTop + preferred + paddingBottom,
      heightMeasureSpec
    )
    setMeasuredDimension(width, height)
  }

  override fun onTouchEvent(event: MotionEvent): Boolean {
    // Optionally ignore presses that start outside the badge body
    if (badgeTouchOnly && event.actionMasked == MotionEvent.ACTION_DOWN) {
      // The hit box is 18 design units either side of centre horizontally and 12 vertically; at
      // scale 2, a press 40 pixels right of centre is beyond 36 and is turned down.
      val widthSpace = (width - paddingLeft - paddingRight).toFloat()
      val heightSpace = (height - paddingTop - paddingBottom).toFloat()
      val scale = minOf(widthSpace, heightSpace) / 48f
      val dx = event.x - paddingLeft - widthSpace * 0.5f
      val dy = event.y - paddingTop - heightSpace * 0.5f
      if (kotlin.math.abs(dx) > 18f * scale ||
        kotlin.math.abs(dy) > 12f * scale
      ) {
        // Returning false on the down event means this view receives none of the rest of that
        // gesture.
        return false
      }
    }
    return super.onTouchEvent(event)
  }

  override fun onVisibilityChanged(changedView: View, visibility: Int) {
    super.onVisibilityChanged(changedView, visibility)
    // A hidden badge stops its animator; if followed, it is then shown at its last frame.
    if (visibility != VISIBLE) {
      cancelAnimation()
    }
  }

  override fun onDetachedFromWindow() {
    cancelAnimation()
    super.onDetachedFromWindow()
  }

  companion object {
    /**
     * Progress value setFollowed(false) resets to, the first frame of the animation.
     */
    const val INITIAL_STATE = 0
    private const val INT_COLOR_MAX = 255f
    private const val DURATION_MILLIS = 3020f
  }

    /** Whether the badge shows the followed state (see [setFollowed]). */
    val isFollowed: Boolean get() = followed
}
