/*
 * Holds one ranking group: key, title, more-link and a series list, plus a mutable selected flag.
 */
package com.talvatro.tianju.network.bean

data class HomeRankinBean(
    val rankKey: String = "",
    val title: String = "",
    val moreUrl: String = "",
    val series: MutableList<SeriesVo>,
    var selected: Boolean = false,
)
