/*
 * One series inside a section, together with that section and its position in it.
 * SeriesSectionAdapter uses it as one list entry.
 */
package app.adapter

import com.talvatro.tianju.network.bean.SeriesListBeanX
import com.talvatro.tianju.network.bean.SeriesVo

data class SeriesCard(
    override val section: SeriesListBeanX,
    val series: SeriesVo,
    val index: Int // 段内顺序（0-based）
) : BingeItem {
    override fun toString(): String = "Card(section=$section, series=$series, index=$index)"
}
