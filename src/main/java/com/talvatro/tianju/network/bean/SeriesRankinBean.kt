package com.talvatro.tianju.network.bean

/**
 * 系列详情的排行榜
 */
data class SeriesRankinBean(
    val rankKey: String= "",
    val name: String= "",
    val url : String = "",
    var selected: Boolean = false,
)
