/*
 * Supplies shared stateless callbacks, created once as companion instances. Depending on kind, a
 * callback shows a toast for a message, maps a series bean to a reward option, formats a map entry
 * as key=value, or creates a bottom tab fragment for a position.
 */
package app.ui.callback

import app.adapter.CreatorRewardSeriesOption
import app.profile.BingeListFragment
import app.profile.HomeFragment
import app.profile.MessageCenterFragment
import app.profile.SeriesFragment
import app.util4.AppUtils
import com.talvatro.tianju.network.bean.SeriesListBean

/** Shared single-argument callbacks; [kind] selects which one runs. */
class MultiCaseLambda(private val kind: Int) : (Any?) -> Any? {
    /**
     * Kinds 1, 5 and 6 have no case of their own and fall to the else branch, which behaves like
     * kind 0.
     */
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> {
            val msg = p1 as String
            // Blank or whitespace-only messages show nothing.
            if (msg.isNotBlank()) AppUtils.showToast(msg)
            Unit
        }
        2 -> {
            val s = p1 as SeriesListBean
            CreatorRewardSeriesOption(s.seriesId, s.title)
        }
        3 -> {
            @Suppress("UNCHECKED_CAST")
            val e = p1 as Map.Entry<String, String>
            "${e.key}=${e.value}"
        }
        // Positions 0 to 3 map to the four tab fragments, with a new fragment built on each call;
        // any other position, such as 4, throws IllegalArgumentException.
        4 -> {
            val position = p1 as Int
            when (position) {
                0 -> HomeFragment()
                1 -> BingeListFragment()
                2 -> MessageCenterFragment()
                3 -> SeriesFragment()
                else -> throw IllegalArgumentException("Unknown bottom tab: $position")
            }
        }
        else -> {
            val msg = p1 as String
            if (msg.isNotBlank()) AppUtils.showToast(msg)
            Unit
        }
    }
    companion object {
        val BLANK_TEXT_HANDLER = MultiCaseLambda(0)
        val TEXT_HANDLER = MultiCaseLambda(1)
        val SERIES_MAPPER = MultiCaseLambda(2)
        val ENTRY_FORMATTER = MultiCaseLambda(3)
        val TAB_FACTORY = MultiCaseLambda(4)
        val TEXT_HANDLER_ALT = MultiCaseLambda(5)
        val DEFAULT_TEXT_HANDLER = MultiCaseLambda(6)
    }
}
