package com.talvatro.tianju.network.bean

import java.math.BigDecimal

/**
 * 已送出打赏的统计摘要。
 */
data class SeriesSentRewardSummaryBean(
    val totalRewardCoins: BigDecimal? = null,
    val rewardedSeriesCount: Int = 0,
    val rewardTimes: Int = 0,
)
