/*
 * Turns sections into one multi-type list. setSections expands "vertical" and "grid" sections into
 * a HeadingItem followed by one SeriesCard per series, and makes every other known layout a single
 * SectionBlock. getItemViewType maps each entry to a provider through layoutTypeMap, with headings
 * as type 5. Attaching to a RecyclerView builds a VisibilityTracker only when the list is not
 * inside a NestedScrollView, posts a deferred action and adds one spacing decoration. Detaching
 * releases the tracker.
 */
package app.adapter

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesListBeanX
import app.adapter.base.BaseMultiItemAdapter
import app.dispatch3.MultiListener
import app.ui.callback.ActionRunnable

/**
 * 分段式剧集列表适配器
 */
class SeriesSectionAdapter(
    val wideMode: Boolean
) : BaseMultiItemAdapter<BingeItem>() {

    // A map from string layout → integer viewType
    val layoutTypeMap = mapOf(
        "grid" to 0,
        "horizontal" to 1,
        "overlay" to 2,
        "vertical" to 3,
        "rankings" to 4
    )

    // 注册所有 ItemView 提供者
    init {
        // Taps on these child views go to the MultiListener registered below.
        addChildClickViewIds(2131297672, R.id.ll_more)
        addItemProvider(SeriesCardProvider())
        addItemProvider(SeriesRowDelegate())
        addItemProvider(SeriesGridDelegate())
        addItemProvider(SeriesItemProvider(1))
        addItemProvider(MultiTypeSeriesAdapter())
        addItemProvider(SeriesItemProvider(0))
        // A tap on the item itself does nothing; the series opens from its child view below.
        setOnItemClickListener { _, _, _ -> }
        setOnItemChildClickListener(MultiListener(this, 22))
    }

    /**
     * Stays null while the list is inside a NestedScrollView, so any calls on it are skipped.
     */
    var scrollHelper: VisibilityTracker? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // 清理之前的
        scrollHelper?.detach()
        // 是否嵌在 NestedScrollView 里面？通过遍历父 view 树判断
        val isInNested = generateSequence(recyclerView.parent) { it.parent }
            .any { it is NestedScrollView }
        // helper 只在不嵌在 NestedScrollView 里时创建
        scrollHelper = if (!isInNested) {
            VisibilityTracker(
                recyclerView,
                this,
            )
        } else null

        // Posted so that it runs after the current layout pass, not while attaching.
        recyclerView.post(ActionRunnable(this, 9))

        // 添加 ItemDecoration（如尚未添加）
        var needAdd = true
        // Reattaching the adapter must not stack a second decoration, which would double the
        // spacing.
        for (i in 0 until recyclerView.itemDecorationCount) {
            if (recyclerView.getItemDecorationAt(i) is SeriesSpacingDecoration) {
                needAdd = false
                break
            }
        }
        if (needAdd) {
            recyclerView.addItemDecoration(
                SeriesSpacingDecoration()
            )
        }
    }
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // 解绑
        scrollHelper?.detach()
        scrollHelper = null
        super.onDetachedFromRecyclerView(recyclerView)
    }
    /** 返回 ViewType */
    override fun getItemViewType(
        position: Int,
        list: List<BingeItem>
    ): Int {
        val block = list[position]
        // getValue throws for a layout that is missing from the map. setSections drops unknown
        // layouts, so only mapped ones get here. For example, a "grid" section with three series
        // gives types 5, 0, 0, 0.
        return if (block is HeadingItem) 5
        else layoutTypeMap.getValue(block.section.layout)
    }

    /** 对外接口：设置新数据 */
    fun setSections(sections: Collection<SeriesListBeanX>?) {
        // A null section list clears the adapter. Sections with an unknown layout add nothing.
        val beans = (sections ?: emptyList()).flatMap { sec ->
            when (sec.layout) {
                "vertical", "grid" -> {
                    val out = mutableListOf<BingeItem>()
                    out += HeadingItem(sec)
                    sec.seriesVos.forEachIndexed { idx, s ->
                        out += SeriesCard(sec, s, idx)
                    }
                    out
                }

                "overlay", "rankings", "horizontal" -> listOf(SectionBlock(sec))

                else -> emptyList()
            }
        }
        setList(beans)
        // Restarts visibility tracking after the new list has been set.
        scrollHelper?.start()
    }
}
