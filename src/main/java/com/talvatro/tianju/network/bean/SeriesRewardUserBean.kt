package com.talvatro.tianju.network.bean

/**
 * 单条打赏用户 / 打赏记录项。
 */
data class SeriesRewardUserBean(
    val userId: String = "",
    val nickname: String? = null,
    val avatar: String? = null,
    val signature: String? = null,
    val totalPoints: Long = 0,
    val rank: Int? = null,
)
