package com.talvatro.tianju.ui.recommendlist.adapter

import androidx.recyclerview.widget.RecyclerView
import app.episode.PageScrollListener
import com.talvatro.tianju.AUIVideoListCommon.adapter.AUIVideoListLayoutManager

/**
 * The episode list's page layout. [pageSnap] (or, when unset, [modeSnap]) is the page the next
 * layout starts on, e.g. the episode a screen opens at or keeps across a mode switch; -1 for none.
 * [verticalScrollEnabled] off stops swiping between episodes.
 */
class AUIVideoFunctionListLayoutManager : AUIVideoListLayoutManager(null) {
    @JvmField
    var modeSnap = -1

    @JvmField
    var pageSnap = -1

    @JvmField
    var verticalScrollEnabled = true

    @JvmField
    var pendingPosition = -1

    @JvmField
    var currentPosition = -1

    private var pageScrollListener: PageScrollListener? = null

    override fun canScrollVertically(): Boolean = verticalScrollEnabled && super.canScrollVertically()

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        val listener = PageScrollListener(this, view)
        pageScrollListener = listener
        view.addOnChildAttachStateChangeListener(listener)
    }

    override fun onDetachedFromWindow(view: RecyclerView, recycler: RecyclerView.Recycler) {
        super.onDetachedFromWindow(view, recycler)
        pageScrollListener?.let { view.removeOnChildAttachStateChangeListener(it) }
        pageScrollListener = null
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        val target = if (pageSnap >= 0) pageSnap else modeSnap
        if (target >= 0 && target < state.itemCount && childCount == 0) {
            scrollToPositionWithOffset(target, 0)
        }
        super.onLayoutChildren(recycler, state)
    }
}
