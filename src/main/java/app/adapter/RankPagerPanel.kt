/*
 * Keeps a horizontal tab strip and a horizontally paged three-row grid of ranking cards in step.
 * Rank index i fills grid positions 3i to 3i+2, so a tab tap scrolls the grid to that column, and
 * a settled scroll maps the snapped position back to a tab. Each choice is written into the
 * selections map under currentKey. During a scroll started by code, suppressSnap stops the idle
 * callback from overwriting the choice, and scrollToken lets only the newest scroll clear that
 * flag.
 */
package app.adapter

import android.graphics.Paint
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.HomeRankinBean

/**
 * 排行区块数据面板：管理每组排行内部的“排行 Tab + 分页 RecyclerView”。
 *
 *  - 分页 RecyclerView 为横向网格，每个排行占一列（3 个条目），用吸附翻页；
 *  - 选中的排行按 [currentKey] 记入 [selections]。
 */
class RankPagerPanel(
    val tabs: RecyclerView,
    val pages: RecyclerView,
    savedSelections: java.util.LinkedHashMap<String, String>,
    showHot: Boolean,
) {

    /**
     * This is the same map object as the constructor argument, so its owner sees every selection
     * written here.
     */
    val selections: MutableMap<String, String> = savedSelections

    val tabAdapter = EpisodeAdapter3(2131493076, null, 0)

    val pageAdapter: RankingCardAdapter

    val gridManager: GridLayoutManager
    val snapHelper: PagerSnapHelper

    var items: List<HomeRankinBean>
    var currentKey: String
    var selectedIndex = 0
    var suppressSnap = false
    var pendingScrollIndex: Int? = null
    /**
     * Incremented by each scrollToSelected; a posted callback acts only if no later scroll has
     * started since.
     */
    var scrollToken = 0

    var lastKey: String? = null

    init {
        val itemHeight = pageItemHeight()
        pageAdapter = RankingCardAdapter(itemHeight, showHot)
        gridManager = GridLayoutManager(pages.context, RANK_PAGE_ROWS, GridLayoutManager.HORIZONTAL, false).apply {
            // Six items are two full columns of three rows.
            initialPrefetchItemCount = 6
        }
        snapHelper = PagerSnapHelper(1)
        currentKey = ""
        items = emptyList()

        // 排行 Tab：横向单行
        tabs.layoutManager = LinearLayoutManager(tabs.context, LinearLayoutManager.HORIZONTAL, false)
        tabs.adapter = tabAdapter
        tabs.itemAnimator = null
        tabAdapter.listener = { position -> selectIndex(position); scrollToSelected() }

        // 内部 RecyclerView：横向分页，每列 3 行
        pages.layoutManager = gridManager
        pages.adapter = pageAdapter
        pages.itemAnimator = null
        pages.isNestedScrollingEnabled = false
        pages.overScrollMode = View.OVER_SCROLL_NEVER
        // Starts as an estimate, the screen width minus a margin and at least 1. onWidthChanged
        // replaces it with the measured inner width.
        pageAdapter.availableWidth = (pages.resources.displayMetrics.widthPixels -
            pages.resources.getDimensionPixelSize(R.dimen.margin_m)).coerceAtLeast(1)
        pages.layoutParams.height = itemHeight * RANK_PAGE_ROWS
        pages.layoutParams = pages.layoutParams
        snapHelper.attachToRecyclerView(pages)
        pages.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    onSnapChanged()
                }
            }
        })
        // Fires on every layout pass; onWidthChanged returns early unless the usable width has
        // changed.
        pages.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> onWidthChanged() }

    }

    /** 按标题、元信息文字高度与间距估算单个条目高度，不低于封面堆叠高度。 */
    private fun pageItemHeight(): Int {
        // The result is padding_xxl plus the larger of the cover stack height and the summed text
        // blocks: the title line, the title text height, the meta line with padding_xxs above and
        // below, and fixed spacings.
        val resources = pages.resources
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = resources.getDimension(R.dimen.text_size_m)
        }
        val titleFm = paint.fontMetricsInt
        val titleLineHeight = titleFm.bottom - titleFm.top
        // Ascent is negative, so subtracting it adds the height above the baseline.
        val titleTextHeight = titleFm.descent + titleLineHeight - titleFm.ascent
        paint.textSize = resources.getDimension(R.dimen.text_size_s)
        val metaFm = paint.fontMetricsInt
        val metaTextHeight = metaFm.bottom - metaFm.top
        val metaHeight = metaTextHeight + resources.getDimensionPixelSize(R.dimen.padding_xxs) * 2
        val titleBlockHeight = resources.getDimensionPixelSize(R.dimen.margin_l) + titleLineHeight
        val textBlockHeight = resources.getDimensionPixelSize(2131099966) + titleBlockHeight + titleTextHeight
        val textHeight = maxOf(
            resources.getDimensionPixelSize(R.dimen.cover_home_ranking_stack_height),
            resources.getDimensionPixelSize(2131099966) + textBlockHeight + metaHeight
        )
        return resources.getDimensionPixelSize(R.dimen.padding_xxl) + textHeight
    }

    /** 滚到当前选中排行所在的列；滚动结束前不回写吸附位置。 */
    fun scrollToSelected() {
        suppressSnap = true
        val token = ++scrollToken
        // Targets the first card of the column, e.g. selectedIndex 2 scrolls to position 6.
        gridManager.scrollToPositionWithOffset(selectedIndex * RANK_PAGE_ROWS, 0)
        pages.post {
            if (scrollToken == token) {
                pendingScrollIndex = null
                suppressSnap = false
            }
        }
    }

    /**
     * 排行列表项 key：优先用 rankKey，为空时用 "序号/标题"。
     */
    fun rankSelectionKey(index: Int): String {
        // Precondition: index lies within items. selectIndex checks the range before calling.
        val rankKey = items[index].rankKey
        return if (rankKey.isBlank()) "$index/${items[index].title}" else rankKey
    }

    /** 切换到指定排行 Tab：指示器高亮 + 持久化选区间。 */
    fun selectIndex(index: Int) {
        // Out-of-range indexes are ignored, and while items is empty every index is.
        if (index < 0 || index >= items.size) return
        selectedIndex = index
        selections[currentKey] = rankSelectionKey(index)
        // The selection is always recorded, but the tabs are redrawn and scrolled only when the
        // highlighted tab changes. The previous tab is redrawn only if it is still a valid index.
        if (tabAdapter.selectedPosition != index) {
            val prev = tabAdapter.selectedPosition
            tabAdapter.selectedPosition = index
            if (prev in items.indices) tabAdapter.notifyItemChanged(prev)
            tabAdapter.notifyItemChanged(index)
            tabs.smoothScrollToPosition(index)
        }
    }

    /** 分页 snap 完成后回写当前位置 + 指示器高亮 */
    fun onSnapChanged() {
        if (suppressSnap) return
        val snapView = snapHelper.findSnapView(gridManager) ?: return
        // Maps the snapped card back to its rank, e.g. position 7 gives index 2.
        selectIndex(gridManager.getPosition(snapView) / RANK_PAGE_ROWS)
    }

    /**
     * 可用宽度变化时重新排布并滚回当前选中列。
     */
    fun onWidthChanged() {
        val newW = pages.width - pages.paddingLeft - pages.paddingRight
        if (newW <= 0 || pageAdapter.availableWidth == newW) return
        // Blocks snap handling while the grid is stopped, rebound at the new width and scrolled
        // back to the selected column.
        suppressSnap = true
        pages.stopScroll()
        pageAdapter.availableWidth = newW
        pageAdapter.notifyDataSetChanged()
        scrollToSelected()
    }

    companion object {
        private const val RANK_PAGE_ROWS = 3
    }

}
