/*
 * Holds series and gift IDs, quantity (default 1) and a caller-supplied requestId.
 */
package com.talvatro.tianju.network.param

data class SeriesRewardParam(
        val seriesId: Long,
        val giftId: Long,
        val quantity: Int = 1,
        val requestId: String,
)
