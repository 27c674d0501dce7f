/*
 * Holds one received series reward record with the gift, quantity, points, balance and settlement
 * fields, each defaulting to zero or null.
 */
package com.talvatro.tianju.network.bean

/**
 * totalPoints is stored as given rather than computed from giftPoints times quantity, and nothing
 * here checks that they agree.
 */
data class SeriesReceivedRewardBean(
    val id: Long = 0L,
    val userId: Long = 0L,
    val seriesId: Long = 0L,
    val giftId: Long = 0L,
    val requestId: String? = null,
    val giftName: String? = null,
    val giftIcon: String? = null,
    val giftPoints: Int = 0,
    val quantity: Int = 0,
    val totalPoints: Int = 0,
    val afterBalance: Double = 0.0,
    val language: String? = null,
    val settleStatus: Int = 0,
    val settleTime: String? = null,
    val settleAmount: Double = 0.0,
    val createTime: String? = null,
    val creatorUserId: Long = 0L,
    val creatorNickname: String? = null,
    val userNickname: String? = null,
    val seriesTitle: String? = null
)
