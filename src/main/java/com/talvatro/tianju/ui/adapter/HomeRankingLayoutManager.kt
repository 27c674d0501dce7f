/*
 * Lays out the home ranking list linearly while reporting no vertical scrolling, so the
 * RecyclerView never scrolls it itself.
 */
package com.talvatro.tianju.ui.adapter

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * 首页榜单列表使用的 LinearLayoutManager，禁止纵向滚动。
 */
class HomeRankingLayoutManager(context: Context) : LinearLayoutManager(context) {

    override fun canScrollVertically(): Boolean = false
}
