package com.talvatro.tianju.network.bean

/**
 * 兑换码历史记录实体类
 */
data class CdKeyHistoryBean(
    val id: Long = 0L,
    val cdKey: String? = "",
    val seriesId: Long = 0L,
    val title: String? = "",
    val status: Int = 0,
    val userId: Long = 0L,
    val exchangeTime: String? = "",
    val flowNo: String? = "",
    val coverUrl: String? = "",
    val description: String? = "",
    val type: String? = "",
    val language: String? = "",
    val episodeCount: Int = 0,
    val heatValue: Double = 0.0,
    val seriesStatus: Int = 0
)
