/*
 * Wraps one SeriesListBeanX as a BingeItem section. Equality and hash follow only the section, and
 * the type check means a HeadingItem holding the same section never equals it.
 */
package app.adapter

import com.talvatro.tianju.network.bean.SeriesListBeanX

class SectionBlock(
    override val section: SeriesListBeanX,
) : BingeItem {
    override fun toString(): String {
        return "Section(" +
                "section=$section" +
                ")"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SectionBlock) return false
        return section == other.section
    }

    override fun hashCode(): Int {
        return section.hashCode()
    }
}
