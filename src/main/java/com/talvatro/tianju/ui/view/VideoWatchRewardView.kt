package com.talvatro.tianju.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.util4.StageTimer
import com.talvatro.tianju.R

/**
 * The watch-time reward badge over the feed: the points the current stage gives and how far the
 * watch-time timer ([StageTimer]) has got through it.
 */
class VideoWatchRewardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val pointsText = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        textSize = 12f
    }
    private val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply {
        max = PROGRESS_MAX
    }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        val padding = (6 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        background = GradientDrawable().apply {
            cornerRadius = 12 * resources.displayMetrics.density
            setColor(0x99000000.toInt())
        }
        addView(pointsText, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        addView(progressBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /** Shows what the timer holds now; its stages load with the timer's own ticks. */
    fun fetchWatchTimeLogs() = displayUpdateProgressState()

    /** Redraws after the badge has been shown again. */
    fun refreshState() = displayUpdateProgressState()

    /** Draws the current stage's progress and the points it gives. */
    fun displayUpdateProgressState() {
        val state = StageTimer.timerState
        val fraction = if (state.stageMillis > 0) {
            state.accumulated.coerceIn(0L, state.stageMillis).toFloat() / state.stageMillis
        } else {
            0f
        }
        progressBar.progress = (fraction * PROGRESS_MAX).toInt()
        pointsText.text = context.getString(R.string.home_points_reward, state.pointsPerTick.toString())
    }

    private companion object {
        const val PROGRESS_MAX = 1000
    }
}
