/*
 * One ranking-card cell: its ranking index, its row, and a series, or null for an empty slot.
 */
package app.adapter

import com.talvatro.tianju.network.bean.SeriesVo

data class HomeRankingCardSlot(
    val rankingIndex: Int,
    val rowIndex: Int,
    val series: SeriesVo?,
)
