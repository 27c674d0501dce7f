/*
 * Acts as one delegate class with three modes chosen by viewType: the add tile and the image cell
 * of ImageSelectAdapter, and a column row with ranking tabs over a paged card list. The cache
 * field holds either the owning ImageSelectAdapter or, with the default constructor, a map shared
 * by every ranking panel this delegate creates. For ranking rows, convert skips the rebuild when
 * the panel already shows the same column, rankings and type. Otherwise it resets selection, tabs
 * and pages in a fixed order, then scrolls to the selected tab.
 */
package app.adapter

import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.anim.ClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.event.model.FeedbackImageItem
import app.util4.ImageLoader
import app.adapter.provider.BaseMultiItemDelegate

class MultiTypeSeriesAdapter private constructor(
    val viewType: Int,
    val cache: Any,
    val layoutCount: Int,
    val layoutRes: Int
) : BaseMultiItemDelegate<Any>() {

    /**
     * Default mode: item type 4, a map as cache, and viewType 2, which falls to the ranking branch
     * of convert.
     */
    constructor() : this(2, LinkedHashMap<Any, Any>(), 4, 2131493072)

    /**
     * viewType 1 gives item type 1 with the image layout. Any other value gives item type 2 with
     * the add-tile layout.
     */
    constructor(imageSelectAdapter: ImageSelectAdapter, viewType: Int) : this(
        viewType,
        imageSelectAdapter,
        if (viewType == 1) 1 else 2,
        if (viewType == 1) 2131493059 else 2131493060
    )

    /**
     * Every branch returns layoutRes, so the layout is whatever the constructor chose;
     * itemViewType below works the same way.
     */
    override val layoutId: Int get() {
        return when (viewType) {
            0 -> layoutRes
            1 -> layoutRes
            else -> layoutRes
        }
    }

    override val itemViewType: Int get() {
        return when (viewType) {
            0 -> layoutCount
            1 -> layoutCount
            else -> layoutCount
        }
    }

    override fun convert(holder: BaseViewHolder, data: Any) {
        when (viewType) {
            // Only type-0 cells get this listener. Here cache must be an ImageSelectAdapter.
            0 -> holder.itemView.setOnClickListener(ClickListener(cache as ImageSelectAdapter, 15))

            1 -> {
                val item = data as FeedbackImageItem
                val context = context
                ImageLoader.loadCoverWithPlaceholder(context, holder.getView(2131296778), item.localPath, 8)
                // The listener carries both the owning adapter and this row's item.
                holder.getView<View>(2131296823).setOnClickListener(
                    app.adapter.base.MultiClickListener(7, cache as ImageSelectAdapter, item)
                )
            }

            else -> {
                val category = (data as BingeItem).column
                val context = context
                ImageLoader.loadCoverWithPlaceholder(context, holder.getView(2131296777), category.iconUrl, 0)
                holder.setText(2131297802, category.columnName)
                val recyclerView = holder.getView<RecyclerView>(2131297263)
                // The panel is created once per row view and cached in the view's tag
                val rankPanel = recyclerView.tag as? RankPagerPanel ?: RankPagerPanel(
                    recyclerView,
                    holder.getView(2131297248),
                    cache as LinkedHashMap<String, String>,
                    (getAdapter() as? SeriesSectionAdapter)?.wideMode == true
                ).also { recyclerView.tag = it }

                // The key joins type and column id, e.g. type "hot" with id 7 gives "hot/7". Wide
                // mode is fixed when the panel is first created for a view: it is on only if the
                // attached adapter is a SeriesSectionAdapter with wideMode true.
                val rankKey = "${category.type}/${category.columnId}"
                val rankings = category.rankings.orEmpty()
                // Rebinding the same column with equal rankings and type only re-measures width,
                // so scroll position and the selected tab survive.
                if (rankPanel.currentKey == rankKey && rankPanel.items == rankings && rankPanel.lastKey == category.type) {
                    rankPanel.onWidthChanged()
                    return
                }

                // Snapping is flagged off, and any running scroll and any queued scroll index are
                // cleared, before the new column's data is stored.
                rankPanel.suppressSnap = true
                val pagesView = rankPanel.pages
                pagesView.stopScroll()
                rankPanel.pendingScrollIndex = null
                rankPanel.currentKey = rankKey
                rankPanel.items = rankings
                rankPanel.lastKey = category.type
                // Restore the remembered tab for this column, else the one marked selected
                rankPanel.selectedIndex = rankPanel.items.indices
                    .firstOrNull { rankPanel.rankSelectionKey(it) == rankPanel.selections[rankPanel.currentKey] }
                    ?: rankings.indexOfFirst { it.selected }.coerceAtLeast(0)
                // When nothing is remembered and no ranking is marked selected, indexOfFirst
                // returns -1, which is coerced to 0. The tab adapter receives the index before its
                // list.
                rankPanel.tabAdapter.apply {
                    selectedPosition = rankPanel.selectedIndex
                    setList(rankPanel.items)
                }
                // Three card slots per ranking page
                val pages = buildList {
                    // A ranking with one series yields one filled slot and two null slots. Two
                    // rankings give six slots in all.
                    rankPanel.items.forEachIndexed { pageIndex, ranking ->
                        repeat(3) { visibleIndex ->
                            add(HomeRankingCardSlot(pageIndex, visibleIndex, ranking.series.getOrNull(visibleIndex)))
                        }
                    }
                }
                val pageAdapter = rankPanel.pageAdapter
                // The page adapter is reset and fully notified only when the slot list or source
                // type differs. columnCount is the number of rankings.
                if (pageAdapter.items != pages || pageAdapter.sourceName != category.type) {
                    pageAdapter.items = pages
                    pageAdapter.columnCount = rankPanel.items.size
                    pageAdapter.sourceName = category.type
                    pageAdapter.notifyDataSetChanged()
                }
                // An empty ranking list hides the tabs and both containers.
                rankPanel.tabs.isVisible = rankPanel.items.isNotEmpty()
                (rankPanel.tabs.parent as? View)?.isVisible = rankPanel.items.isNotEmpty()
                (pagesView.parent as? View)?.isVisible = rankPanel.items.isNotEmpty()
                // Width is re-measured first, then the pages and the tab strip are scrolled to
                // selectedIndex.
                rankPanel.onWidthChanged()
                rankPanel.scrollToSelected()
                rankPanel.tabs.scrollToPosition(rankPanel.selectedIndex)
            }
        }
    }
}
