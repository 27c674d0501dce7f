package com.talvatro.tianju.AUIVideoListCommon.adapter

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Lays a player list out as vertical full-screen pages; [pageListener] hears which page became
 * the only one on screen ([pendingSelection] >= 0 waits for that page).
 */
open class AUIVideoListLayoutManager(context: Context?) : LinearLayoutManager(context, VERTICAL, false) {
    @JvmField
    var pageListener: PageListener? = null

    @JvmField
    var pendingSelection = -1

    /** A swipe or a scroll has settled on one page: that page is selected unless it already is. */
    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state != androidx.recyclerview.widget.RecyclerView.SCROLL_STATE_IDLE || childCount != 1) return
        val position = getPosition(getChildAt(0) ?: return)
        if (position != (pageListener as? com.talvatro.tianju.AUIVideoListCommon.AUIVideoListView)?.currentPosition) {
            pageListener?.onPageSelected(position)
        }
    }

    interface PageListener {
        fun onPageSelected(position: Int)

        fun onPageDetached(position: Int)
    }
}
