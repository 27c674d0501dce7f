/*
 * Draws three bars along the bottom edge, each as tall as its entry in barLevels times the view
 * height. It runs one endlessly reversing animator per bar, only while the view is attached and
 * shown. The visibility and attach callbacks start and stop that set, and each animator passes its
 * values to a VoiceWaveUpdater built with this view and the bar's index.
 */
package com.talvatro.tianju.ui.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import app.anim.VoiceWaveUpdater

/**
 * The bouncing bars beside the episode that is playing. Each bar's height, a fraction of the view
 * height in [barLevels], runs on its own animator while the view is shown.
 */
class VoiceWaveView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {
    val barLevels = floatArrayOf(0.3f, 0.7f, 0.5f)
    private val animators = ArrayList<ValueAnimator>()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFFF4D6A.toInt() }

    fun startAnimators() {
        // An existing set returns early, so repeated attach and visibility events never stack a
        // second set of animators.
        if (animators.isNotEmpty()) return
        for (index in barLevels.indices) {
            val animator = ValueAnimator.ofFloat(0.2f, 1f).apply {
                // Each bar gets its own period (400, 520 and 640 ms for indices 0 to 2), so the
                // bars drift out of step.
                duration = 400L + 120L * index
                repeatMode = ValueAnimator.REVERSE
                repeatCount = ValueAnimator.INFINITE
                addUpdateListener(VoiceWaveUpdater(this@VoiceWaveView, index))
            }
            animators.add(animator)
            animator.start()
        }
    }

    fun stopAnimators() {
        animators.forEach { it.cancel() }
        animators.clear()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Starting needs both shown and attached; a visibility change before attach stops instead,
        // and onAttachedToWindow starts them later.
        if (isShown && isAttachedToWindow) startAnimators() else stopAnimators()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isShown) startAnimators()
    }

    override fun onDetachedFromWindow() {
        // Cancelling here ends the infinite animators once the view leaves the window.
        stopAnimators()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        val count = barLevels.size
        // With width 90 and three bars, the gap is 90 / 9 = 10 and each bar is (90 - 20) / 3 ≈
        // 23.3 wide, so the bars start at 0, 33.3 and 66.7 and the last ends at 90.
        val gap = width / (count * 3f)
        val barWidth = (width - gap * (count - 1)) / count
        for (index in 0 until count) {
            val left = index * (barWidth + gap)
            // Clamping keeps a level outside 0..1 from drawing past the top or inverted.
            val barHeight = height * barLevels[index].coerceIn(0f, 1f)
            canvas.drawRect(left, height - barHeight, left + barWidth, height.toFloat(), paint)
        }
    }
}
