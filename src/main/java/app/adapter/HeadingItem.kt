/*
 * Wraps one SeriesListBeanX as a BingeItem heading. Equality and hash follow only the section, and
 * the type check means a SectionBlock holding the same section never equals it.
 */
package app.adapter

import com.talvatro.tianju.network.bean.SeriesListBeanX

class HeadingItem(
    override val section: SeriesListBeanX,
) : BingeItem {
    override fun toString(): String {
        return "Heading(" +
                "section=$section" +
                ")"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HeadingItem) return false
        return section == other.section
    }

    override fun hashCode(): Int {
        return section.hashCode()
    }
}
