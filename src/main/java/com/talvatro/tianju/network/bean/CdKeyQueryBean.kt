package com.talvatro.tianju.network.bean

/**
 * CDKEY查询结果实体类
 */
data class CdKeyQueryBean(
    val id: Long = 0L,
    val cdKey: String? = "",
    val seriesId: Long = 0L,
    val title: String? = "",
    val status: Int = 0,
    val userId: Long = 0L,
    val exchangeTime: String? = "",
    val coverUrl: String? = "",
    val description: String? = "",
    val type: String? = "",
    val language: String? = "",
    val episodeCount: Int = 0,
    val canRedeem: Boolean = false,
    val redeemMessage: String? = "",
)
