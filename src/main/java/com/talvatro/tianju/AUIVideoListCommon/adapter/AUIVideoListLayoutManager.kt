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

    interface PageListener {
        fun onPageSelected(position: Int)

        fun onPageDetached(position: Int)
    }
}
