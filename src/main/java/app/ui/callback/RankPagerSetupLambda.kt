/*
 * Fills the ranking screen from a list of rank beans. It picks the starting tab from the intent's
 * rankKey, marks that bean selected, stores its url in searchText and fills the tab adapter. It
 * then builds a pager with one page per bean, jumps to the chosen page and attaches the page
 * change listener.
 */
package app.ui.callback

import androidx.viewpager2.widget.ViewPager2
import app.callbacks.ActionCallback
import app.request.HomePagerAdapter
import com.talvatro.tianju.network.bean.SeriesRankinBean
import com.talvatro.tianju.ui.activity.HomePhbActivity

class RankPagerSetupLambda(private val activity: HomePhbActivity) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
            val ranks = p1 as List<SeriesRankinBean>
            val host = activity
            val rankKey = host.intent.getStringExtra("rankKey").orEmpty()
            // A missing or blank rankKey is treated as "hot".
            val normalized = if (rankKey.isBlank()) "hot" else rankKey
            // Match by key first, otherwise by the rank list's display name
            val initialIndex = ranks.indexOfFirst { bean ->
                bean.rankKey == normalized || bean.name == when (normalized) {
                    "chasing" -> "追剧榜"
                    "new" -> "新剧榜"
                    else -> "热门榜"
                }
            }.coerceAtLeast(0)

            // Exactly one bean ends up selected, so the tab list shows a single highlight.
            ranks.forEachIndexed { index, item ->
                item.selected = index == initialIndex
            }
            if (ranks.isNotEmpty()) {
                host.searchText = ranks[initialIndex].url
            }

            host.adapter.setList(ranks)
            with(host.homeEpisodePhbLayoutBinding.g as ViewPager2) {
                // Swiping is turned off, so pages change only when code calls setCurrentItem.
                isUserInputEnabled = false
                adapter = HomePagerAdapter(host, ranks.size, ActionCallback(ranks,17 ))
            }
            (host.homeEpisodePhbLayoutBinding.g as ViewPager2).setCurrentItem(initialIndex, false)
            (host.homeEpisodePhbLayoutBinding.g as ViewPager2).registerOnPageChangeCallback(HomePhbPageChangeListener(host))
    }
}
