package app.adapter

import com.talvatro.tianju.network.bean.SeriesListBeanX

/**
 * A row of the sectioned series list ([SeriesSectionAdapter]): a section's heading
 * ([HeadingItem]), one of its series ([SeriesCard]) or the whole section as one block
 * ([SectionBlock]).
 */
interface BingeItem {
    /** The section the row belongs to. */
    val section: SeriesListBeanX

    /** The section, as the column the heading shows. */
    val column: SeriesListBeanX get() = section

    fun column(): SeriesListBeanX = section
}
