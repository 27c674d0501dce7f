/*
 * Grid layout manager with vertical scrolling turned off, so the list never scrolls up or down.
 */
package com.talvatro.tianju.ui.popup

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

class GiftGridLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount) {
    override fun canScrollVertically() = false
}
