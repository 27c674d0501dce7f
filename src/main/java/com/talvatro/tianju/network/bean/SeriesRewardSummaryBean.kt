package com.talvatro.tianju.network.bean

import java.math.BigDecimal

/**
 * 打赏统计摘要字段（含结算统计）。
 */
data class SeriesRewardSummaryBean(
    val totalRewardCoins: BigDecimal? = null,
    val unsettledCoins: BigDecimal? = null,
    val settledCoins: BigDecimal? = null,
    val settledAmount: BigDecimal? = null,
)
