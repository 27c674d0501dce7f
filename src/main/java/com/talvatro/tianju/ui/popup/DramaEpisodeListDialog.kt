/*
 * Shows the episodes of a series in a two-column grid inside a bottom popup that is half the
 * screen tall, scrolled so the episode now playing is in view. onCreate sets the title, attaches
 * the grid layout and its spacing, fills the adapter with the given list, and then matches the
 * current song id from MusicServiceClient against each episode's episodeId. Item taps and the
 * close icon are handed to listener objects that receive this dialog. The dialog itself never
 * calls onEpisodeClick.
 */
package com.talvatro.tianju.ui.popup

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.EpisodeListAdapter
import app.anim.ClickListener
import app.util1.KeyboardUtils
import app.home.UiActionLambda
import app.playback.MusicServiceClient
import app.ui.popup.ComponentFactory
import app.ui.popup.DramaEpisodeViewLookupLambda
import app.ui.callback.ListItemClickAction
import app.util.CursorUtil
import app.util4.GridSpacingDecoration
import com.bumptech.glide.c_2
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesEpisodeList

class DramaEpisodeListDialog(
    context: Context,
    private val episodes: List<SeriesEpisodeList>,
    val onEpisodeClick: (SeriesEpisodeList, Int) -> Unit
) : NavigationBarBottomPopupView(context) {

    override fun getImplLayoutId() = R.layout.dialog_drama_episode_list

    /**
     * Half the screen height, truncated, so a 2400 px screen gives 1200 px.
     */
    override fun getPopupHeight(): Int = (KeyboardUtils.getScreenHeight() * 0.5f).toInt()

    /**
     * The factory result is cast, so a factory returning any other type throws ClassCastException
     * on first access.
     */
    val episodeAdapter: EpisodeListAdapter by lazy { ComponentFactory.EPISODE_LIST_ADAPTER() as EpisodeListAdapter }
    /**
     * The lookup runs on first access, and the shown code reads it only from onCreate.
     */
    private val rvList: RecyclerView by lazy(DramaEpisodeViewLookupLambda(this, 1))
    private val ivCancel: ImageView by lazy(DramaEpisodeViewLookupLambda(this, 0))

    override fun onCreate() {
        findViewById<TextView>(R.id.tv_dialog_title).setText(R.string.item_drama_details_text1)
        c_2.u(rvList, GridLayoutManager(context, 2), episodeAdapter)
        // Converts 12 dp to pixels rounded to nearest; density 2.625 gives 31.5 + 0.5 = 32 px.
        rvList.addItemDecoration(GridSpacingDecoration(2, (12 * context.resources.displayMetrics.density + 0.5f).toInt(), false))

        episodeAdapter.setList(episodes)

        val currentSongId = MusicServiceClient.getCurrentSongId()
        // A null, blank or "-1" id skips scrolling.
        if (!currentSongId.isNullOrBlank() && currentSongId != "-1") {
            val currentIndex = episodes.indexOfFirst { it.episodeId == currentSongId }
            // indexOfFirst gives -1 when no episodeId matches, so no scroll happens; with ids [a,
            // b, c] and current b it scrolls to 1.
            if (currentIndex >= 0) {
                rvList.scrollToPosition(currentIndex) // 定位到当前播放集数
            }
        }

        CursorUtil.setOnItemClickListener(episodeAdapter, ListItemClickAction(this, 28))
        ivCancel.setOnClickListener(ClickListener(this, 26))
    }
}
