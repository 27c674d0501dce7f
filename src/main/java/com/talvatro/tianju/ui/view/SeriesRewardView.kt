package com.talvatro.tianju.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.talvatro.tianju.R

/**
 * The gift block of the series details screen: the series' gift rank (opens the weekly ranking),
 * the avatars and count of the users who sent gifts (opens the supporter list), and a send-gift
 * button. The screen fills the rank, avatars and count; the taps run the three callbacks.
 */
class SeriesRewardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ConstraintLayout(context, attrs) {

    var onWeeklyRank: (() -> Unit)? = null
    var onSupportList: (() -> Unit)? = null
    var onGiveReward: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_series_reward, this, true)
        findViewById<TextView>(R.id.rewardRankView).setOnClickListener { onWeeklyRank?.invoke() }
        findViewById<TextView>(R.id.rewardCountView).setOnClickListener { onSupportList?.invoke() }
        findViewById<TextView>(R.id.rewardGiveView).setOnClickListener { onGiveReward?.invoke() }
    }

    /**
     * Resets the texts: the button label, and, when [hasRewards] is false, the empty rank and the
     * no-gifts count (the screen writes the real ones once the gift data arrives).
     */
    fun updateLabels(hasRewards: Boolean) {
        findViewById<TextView>(R.id.rewardGiveView).setText(R.string.series_reward_rank_gift)
        if (!hasRewards) {
            findViewById<TextView>(R.id.rewardRankView).setText(R.string.series_reward_rank_empty)
            findViewById<TextView>(R.id.rewardCountView).setText(R.string.series_has_not_reward)
        }
    }
}
