/*
 * Centered popup shown after a successful claim. It names the gift, picks out the points amount in
 * orange, and offers a dismiss button. r() starts an 8-second looping animator that spins the
 * firework icon and pulses three badges, and it starts the auto-dismiss countdown. q() and
 * onDetachedFromWindow both cancel the animator and the timer, so neither keeps running after the
 * popup is gone. animateBadges maps one animator value to every icon's rotation or scale.
 */
package com.talvatro.tianju.ui.popup

import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Build
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.animation.LinearInterpolator
import android.view.animation.PathInterpolator
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesRewardGiftBean
import com.lxj.xpopup.core.CenterPopupView
import app.ui.callback.VerifyCountdownTimer

class SeriesRewardSuccessPopup(
    activity: AppCompatActivity,
    private val gift: SeriesRewardGiftBean,
) : CenterPopupView(activity) {
    private var rotateAnimator: ValueAnimator? = null
    private var dismissTimer: CountDownTimer? = null

    override fun getImplLayoutId() = R.layout.series_reward_success

    override fun p() {
        // Formats the points the way %d does under the first configured locale, so the same text
        // can be searched for inside the message.
        val amount = String.format(resources.configuration.locales.get(DEFAULT_INDEX), "%d", gift.points)
        val message = SpannableString(context.getString(R.string.series_reward_success_message, gift.name, gift.points))
        val name = "${gift.name}"
        val nameStart = message.toString().indexOf(name)
        // The search starts after the gift name, so digits inside the name are not coloured. For
        // example, with the name "Pack 50" and 50 points, the 50 inside the name is skipped. If
        // the name is not found, the search starts at 0.
        val start = message.toString().indexOf(amount, if (nameStart >= 0) nameStart + name.length else 0)
        // A result of -1 means the amount was not found, and the message is shown without a
        // coloured span.
        if (start >= DEFAULT_INDEX) {
            message.setSpan(
                ForegroundColorSpan(Color.parseColor("#FF9A2E")),
                start,
                start + amount.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
        findViewById<TextView>(R.id.message).text = message
        findViewById<TextView>(R.id.dismiss).run {
            // The button shows 3 until the countdown timer takes over.
            text = context.getString(R.string.series_reward_frequent_countdown, 3)
            setOnClickListener { dismiss() }
        }
    }

    override fun q() {
        stopAnimations()
        dismissTimer?.cancel()
        dismissTimer = null
        super.q()
    }

    /**
     * Any running animator is stopped first, so repeated calls do not stack update listeners.
     */
    override fun r() {
        super.r()
        stopAnimations()
        val firework = findViewById<View>(R.id.firework_icon)
        val star = findViewById<View>(R.id.star_fill_icon)
        val heart = findViewById<View>(R.id.heart_fill_icon)
        val like = findViewById<View>(R.id.hand_fill_icon)
        val upTiming = PathInterpolator(0.333f, 0.524f, 0.667f, 1f)
        val downTiming = PathInterpolator(0.333f, 0f, 0.667f, 0.476f)
        val starScales = floatArrayOf(1f, 1.14f, 1f, 0.86f, 1f)
        val heartScales = floatArrayOf(0.82f, 1f, 1.18f, 1f, 0.82f)
        val likeScales = floatArrayOf(1f, 0.85f, 1f, 1.15f, 1f)
        // The badges get their value-0 pose right away, so they have a defined scale even when no
        // animator runs.
        animateBadges(firework, upTiming, downTiming, star, starScales, heart, heartScales, like, likeScales, 0f)
        // areAnimatorsEnabled only exists from API 26. Below that, animators are assumed to be on.
        // When animations are turned off system-wide, the icons stay in the static first frame.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || ValueAnimator.areAnimatorsEnabled()) {
            // The animated value counts milliseconds through an 8-second cycle that repeats
            // forever, restarting at 0.
            rotateAnimator = ValueAnimator.ofFloat(0f, 8_000f).apply {
                duration = 8_000
                repeatCount = ValueAnimator.INFINITE
                interpolator = LinearInterpolator()
                addUpdateListener {
                    animateBadges(
                        firework,
                        upTiming,
                        downTiming,
                        star,
                        starScales,
                        heart,
                        heartScales,
                        like,
                        likeScales,
                        it.animatedValue as Float,
                    )
                }
                start()
            }
        }
        // The timer is kept in dismissTimer so q() and detachment can cancel it.
        dismissTimer = VerifyCountdownTimer(this).start()
    }

    /**
     * Stops the animator and timer here as well, in case the view is removed without q() running.
     */
    override fun onDetachedFromWindow() {
        stopAnimations()
        dismissTimer?.cancel()
        dismissTimer = null
        super.onDetachedFromWindow()
    }

    private fun stopAnimations() {
        rotateAnimator?.removeAllUpdateListeners()
        rotateAnimator?.cancel()
        rotateAnimator = null
    }

    companion object {
        const val DEFAULT_INDEX = 0

        fun animateBadges(
            firework: View,
            upTiming: PathInterpolator,
            downTiming: PathInterpolator,
            star: View,
            starScales: FloatArray,
            heart: View,
            heartScales: FloatArray,
            like: View,
            likeScales: FloatArray,
            value: Float,
        ) {
            // One full turn every 8000ms. For example, a value of 2000 gives 90°.
            firework.rotation = value / 8_000f * 360f
            // Splits each 2000ms into four 500ms sections. For example, 2750 → 750 → 1.5, which is
            // section 1 at local progress 0.5.
            val sectionFloat = value % 2_000f / 500f
            // The result is always below 4, so the clamp keeps section + 1 at most 4, inside the
            // five-entry scale arrays.
            val section = sectionFloat.toInt().coerceIn(0, 3)
            val local = sectionFloat - section
            // In even sections the star and like badges use the up curve and the heart uses the
            // down curve. Odd sections swap them, so the heart moves against the other two.
            val active = if (section % 2 == 0) upTiming else downTiming
            val inactive = if (section % 2 == 0) downTiming else upTiming
            applyScale(section, star, starScales, active.getInterpolation(local))
            applyScale(section, heart, heartScales, inactive.getInterpolation(local))
            applyScale(section, like, likeScales, active.getInterpolation(local))
        }

        private fun applyScale(section: Int, view: View, values: FloatArray, local: Float) {
            // Interpolates linearly between two keyframes. For example, the star in section 0 with
            // an eased progress of 0.5 gets a scale of 1 + 0.14 × 0.5 = 1.07.
            val scale = values[section] + (values[section + 1] - values[section]) * local
            view.scaleX = scale
            view.scaleY = scale
        }
    }
}
