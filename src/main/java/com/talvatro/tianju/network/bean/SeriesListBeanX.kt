/*
 * Holds one column's settings, with the series and ranking entries it lists, as an immutable
 * value.
 */
package com.talvatro.tianju.network.bean

/**
 * Only isPaging has a default (0), so every other field must be given when constructing.
 */
data class SeriesListBeanX(
    val columnId: String,
    val columnName: String,
    val createTime: String,
    val itemCount: Int,
    val language: String,
    val layout: String,
    val orderNum: Int,
    val isPaging: Int = 0,
    val parameter: String,
    val seriesVos: List<SeriesVo>,
    val rankings: List<HomeRankinBean>,
    val type: String,
    val iconUrl: String,
    val url: String,
)
