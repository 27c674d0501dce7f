package com.talvatro.tianju.AUIVideoListCommon

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.aliyun.player.bean.InfoBean
import com.talvatro.tianju.AUIVideoListCommon.adapter.AUIVideoListLayoutManager
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import display.ViewType
import episode.EpisodeListCallback
import episode.viewholder.BaseAdapter
import episode.viewholder.EpisodeViewHolder
import listeners.ListItemViewListener

/**
 * A vertical list of full-screen episode pages that snaps page by page. Subclasses make the
 * adapter and layout manager (on first use, once they are constructed) and hear the page and
 * player events of the list.
 */
abstract class AUIVideoListView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs),
    ListItemViewListener, AUIVideoListLayoutManager.PageListener, app.playback.PlaybackListener {

    @JvmField
    val recyclerView: RecyclerView = RecyclerView(context)

    /** Pull to refresh around the list (off unless the screen turns it on). */
    @JvmField
    val refreshLayout = SwipeRefreshLayout(context)

    /** The page on screen. */
    @JvmField
    var currentPosition = 0

    @JvmField
    val episodeList = ArrayList<SeriesEpisodeList>()

    @JvmField
    var isLoadingMore = false

    @JvmField
    var suppressItemClick = false

    @JvmField
    var episodeListCallback: EpisodeListCallback? = null

    private var adapterInstance: BaseAdapter? = null
    private var layoutManagerInstance: AUIVideoListLayoutManager? = null

    val listAdapter: BaseAdapter
        get() {
            setUpList()
            return adapterInstance!!
        }

    val listLayoutManager: AUIVideoListLayoutManager
        get() {
            setUpList()
            return layoutManagerInstance!!
        }

    val items: List<SeriesEpisodeList>
        get() = episodeList

    init {
        refreshLayout.addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        refreshLayout.isEnabled = false
        addView(refreshLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        PagerSnapHelper().attachToRecyclerView(recyclerView)
    }

    abstract fun getViewType(): ViewType

    abstract fun createAdapter(): BaseAdapter

    abstract fun createLayoutManager(): AUIVideoListLayoutManager

    private fun setUpList() {
        if (adapterInstance != null) return
        val manager = createLayoutManager()
        val adapter = createAdapter()
        layoutManagerInstance = manager
        adapterInstance = adapter
        manager.pageListener = this
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setUpList()
    }

    /** Shows [episodes], starting on the page at [initialPosition] (clamped into the list). */
    open fun setEpisodes(episodes: MutableList<SeriesEpisodeList>, initialPosition: Int, itemListener: EpisodeListCallback?) {
        setUpList()
        episodeListCallback = itemListener
        episodeList.clear()
        episodeList.addAll(episodes)
        currentPosition = maxOf(0, minOf(initialPosition, episodes.size - 1))
        listAdapter.submitList(ArrayList(episodeList), itemListener)
        recyclerView.scrollToPosition(currentPosition)
    }

    abstract fun replaceEpisodes(episodes: MutableList<SeriesEpisodeList>)

    /** The holder of the page at [position] while it is laid out, else null. */
    fun getHolderAt(position: Int): EpisodeViewHolder? {
        if (position < 0) return null
        return recyclerView.findViewHolderForAdapterPosition(position) as? EpisodeViewHolder
    }

    /** The holder of the page on screen. */
    fun getCurrentHolder(): EpisodeViewHolder? {
        getHolderAt(currentPosition)?.let { return it }
        if (recyclerView.childCount == 0) return null
        return recyclerView.getChildViewHolder(recyclerView.getChildAt(0)) as? EpisodeViewHolder
    }

    fun setRefreshLayoutEnable(enable: Boolean) {
        refreshLayout.isEnabled = enable
    }

    /** [listener] hears a pull to refresh; it ends the spinner with refreshLayout.isRefreshing = false. */
    fun setOnRefreshListener(listener: SwipeRefreshLayout.OnRefreshListener?) {
        refreshLayout.setOnRefreshListener(listener)
    }

    fun jumpToPosition(position: Int) {
        recyclerView.scrollToPosition(position)
    }

    fun setSuppressItemClick(suppress: Boolean) {
        suppressItemClick = suppress
    }

    override fun onPageSelected(position: Int) {
        currentPosition = position
    }

    override fun onPageDetached(position: Int) {}

    /** Called once a page selection has been applied; subclasses refresh what depends on it. */
    open fun onSelectionSettled() {}

    // Player events of the pages, as their holders forward them.
    override fun onPlayerInfo(position: Int, bean: InfoBean) {}

    override fun onPlayStateChanged(position: Int, paused: Boolean) {}

    override fun onPositionChanged(index: Int, duration: Long) = onProgressChanged(index, duration)

    override fun onEpisodeCompleted(index: Int) = onPlaybackCompleted(index)

    open fun onPlayingStateChangedEnd() {}

    open fun onProgressChanged(position: Int, progress: Long) {}

    open fun onTogglePlay(position: Int) {}

    open fun onPlaybackPaused(position: Int) {}

    open fun onPlayerPrepared(position: Int) {}

    open fun seekTo(position: Int, time: Long) {}

    open fun onPlaybackCompleted(position: Int) {}
}
