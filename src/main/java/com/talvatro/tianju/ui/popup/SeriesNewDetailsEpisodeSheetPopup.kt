/*
 * Shows a bottom sheet, 58% of the screen height, with an optional horizontal strip of episode
 * ranges above a vertical list of the episodes in the chosen range. ranges is built from the
 * episode count only when hasRanges is true. onCreate finds the range that holds the current
 * episode, wires the clicks on both adapters, fills the strip and calls selectRange, then scrolls
 * the list to the current episode. selectRange is the one place that refills episodeAdapter, both
 * at start and on each range tap.
 */
package com.talvatro.tianju.ui.popup

import extensions.AdapterExtensions as AdapterClickHelper
import android.content.Context
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.c_2
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import episoderange.EpisodeRangeUtils
import popupmodel.EpisodeRange
import app.util1.KeyboardUtils as ScreenUtils
import seriesadapter.EpisodeAdapter
import seriesadapter.EpisodeRangeAdapter

/**
 * 新版選集彈窗（Bottom Sheet）。
 *
 * 互動結構：
 * 1) 上方為關閉按鈕 + 分段範圍（Tab）；
 * 2) 下方為當前分段的集數列表。
 */
class SeriesNewDetailsEpisodeSheetPopup(
    context: Context,
    val episodes: List<SeriesEpisodeList>,
    private val hasRanges: Boolean,
    private val currentEpisodeId: String?,
    val onEpisodeClick: (SeriesEpisodeList, Int) -> Unit
) : NavigationBarBottomPopupView(context) {

    // 上方關閉按鈕。
    private val ivDismiss: ImageView by lazy { findViewById<ImageView>(R.id.iv_dismiss) }
    // 分段範圍列表。
    private val rvRange: RecyclerView by lazy { findViewById<RecyclerView>(R.id.rv_range) }
    // 集數列表。
    val rvEpisodes: RecyclerView by lazy { findViewById<RecyclerView>(R.id.rv_episodes) }
    // 分段 Adapter。
    val rangeAdapter by lazy { EpisodeRangeAdapter() }
    // 集數 Adapter：只顯示當前分段。
    val episodeAdapter by lazy { EpisodeAdapter(episodes, onEpisodeClick) }
    // 當前選中的分段索引。
    var selectedRange: Int = 0

    // 分段範圍，僅在 hasRanges 時產生。
    private val ranges: List<EpisodeRange> by lazy {
        // Empty when hasRanges is false; selectRange then shows every episode.
        if (hasRanges) EpisodeRangeUtils.buildRanges(episodes.size) else emptyList()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_series_new_details_episode_sheet
    }

    override fun getPopupHeight(): Int {
        // Example: a 2000 px screen gives (2000 * 0.58).toInt() = 1160 px.
        return (ScreenUtils.getScreenHeight() * 0.58f).toInt()
    }

    override fun onCreate() {
        // 初始分段：以當前集（無則第一集）的集數定位所在分段。
        selectedRange = if (!episodes.isEmpty()) {
            val currentIndex = if (!currentEpisodeId.isNullOrBlank()) {
                episodes.indexOfFirst { it.episodeId == currentEpisodeId }.coerceAtLeast(0)
            } else {
                0
            }
            val currentNumber = episodes.getOrNull(currentIndex)
                ?.let { if (it.episodeNumber > 0) it.episodeNumber else currentIndex + 1 } ?: 1
            EpisodeRangeUtils.buildRanges(episodes.size)
                .indexOfFirst { currentNumber in it.start..it.end }.coerceAtLeast(0)
        } else {
            0
        }

        ivDismiss.setOnClickListener { dismiss() }

        // 分段列表初始化。
        c_2.u(rvRange, LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false), rangeAdapter)
        // A range tap stores the index, redraws the whole strip with the new highlight and
        // refilters the episode list.
        AdapterClickHelper.setOnItemClick(rangeAdapter) { index ->
            selectedRange = index
            rangeAdapter.selectedPosition = index
            rangeAdapter.notifyDataSetChanged()
            selectRange(index)
        }

        // 集數列表初始化。
        c_2.u(rvEpisodes, LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false), episodeAdapter)
        // position indexes the filtered items of the current range, not episodes, and that same
        // position is passed to onEpisodeClick before the sheet closes.
        AdapterClickHelper.setOnItemClick(episodeAdapter) { position ->
            onEpisodeClick(episodeAdapter.items[position], position)
            dismiss()
        }
        episodeAdapter.currentEpisodeId = currentEpisodeId
        // -1 tells the adapter there is no current episode, which happens when the id is blank or
        // not in the list.
        val currentEpisodeNumber = if (!currentEpisodeId.isNullOrBlank()) {
            val index = episodes.indexOfFirst { it.episodeId == currentEpisodeId }
            if (index >= 0) {
                val episode = episodes[index]
                if (episode.episodeNumber > 0) episode.episodeNumber else index + 1
            } else {
                -1
            }
        } else {
            -1
        }
        episodeAdapter.currentEpisodeNumber = currentEpisodeNumber

        // 同步選中分段到 adapter。
        rangeAdapter.selectedPosition = selectedRange
        rangeAdapter.submitList(ranges)
        rvRange.visibility = if (ranges.isNotEmpty()) VISIBLE else GONE

        selectRange(selectedRange)

        // 滾動到當前集。
        val activeEpisodeNumber = episodeAdapter.currentEpisodeNumber
        // Searches only the items of the current range; if the id lies outside that range the
        // result is -1 and no scroll happens.
        val scrollPosition = if (!currentEpisodeId.isNullOrBlank()) {
            episodeAdapter.items.indexOfFirst { it.episodeId == currentEpisodeId }
        } else if (activeEpisodeNumber > 0) {
            episodeAdapter.items.withIndex().indexOfFirst { (index, ep) ->
                val number = if (ep.episodeNumber > 0) ep.episodeNumber else index + 1
                number == activeEpisodeNumber
            }
        } else -1
        if (scrollPosition >= 0) rvEpisodes.scrollToPosition(scrollPosition)
    }

    fun selectRange(index: Int) {
        val range = ranges.getOrNull(index)
        // 無分段時顯示全部集數。
        episodeAdapter.submitList(
            if (range == null) {
                episodes
            } else {
                // Filters by list position, not episodeNumber: a range of 31..60 keeps indices 30
                // to 59.
                episodes.filterIndexed { i, _ ->
                    val number = i + 1
                    number in range.start..range.end
                }
            }
        )
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
