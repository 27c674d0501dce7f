/*
 * Bottom sheet, 60 percent of screen height, showing each episode's download state in a six-column
 * grid with a selection mode for batch downloads. onCreate picks a presenter by contentType,
 * builds the grid, runs a first refreshDownloadUi, and wires the close, select-all, cache-file,
 * batch and item taps to listener objects. refreshDownloadUi reads items and the selected count
 * from downloadController and switches the footer between the cache-file row and the batch button
 * according to selectAll. onDismiss releases the controller before the base dismissal.
 */
package com.talvatro.tianju.ui.popup

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.EpisodeStatusAdapter
import app.util1.KeyboardUtils
import app.download2.DownloadController
import app.download2.SeriesDownloadPresenter
import app.download2.SeriesDownloadPresenter2
import app.ui.popup.EpisodeDownloadSheetClickListener
import app.ui.popup.EpisodeDownloadSheetLazyView
import app.ui.popup.NavigationBarItemClickListener
import app.util.CursorUtil
import app.util4.GridSpacingDecoration
import com.bumptech.glide.c_2
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesEpisodeList

class EpisodeDownloadSheetDialog(
    context: Context,
    private val lifecycleOwner: LifecycleOwner,
    private val seriesId: String,
    private val seriesTitle: String,
    private val seriesCoverUrl: String,
    private val episodes: List<SeriesEpisodeList>,
    private val episodeCount: Int,
    episodeStatusText: String,
    private val contentType: String,
) : NavigationBarBottomPopupView(context) {

    override fun getImplLayoutId() = R.layout.dialog_episode_download_sheet

    /**
     * Double product truncated, so 2400 px gives 1440 px.
     */
    override fun getPopupHeight(): Int = (KeyboardUtils.getScreenHeight() * 0.6).toInt()

    private val rvEpisodes: RecyclerView by lazy(EpisodeDownloadSheetLazyView(this, 5))
    private val ivClose: ImageView by lazy(EpisodeDownloadSheetLazyView(this, 0))
    private val tvSelectAll: TextView by lazy(EpisodeDownloadSheetLazyView(this, 7))
    private val tvBatchDownload: TextView by lazy(EpisodeDownloadSheetLazyView(this, 6))
    private val llCacheFile: LinearLayout by lazy(EpisodeDownloadSheetLazyView(this, 1))

    /**
     * Built eagerly with an empty list and filled only by refreshDownloadUi.
     */
    private val episodeDownloadAdapter = EpisodeStatusAdapter(R.layout.item_episode_download, mutableListOf())
    /**
     * Stays null until onCreate, and refreshDownloadUi does nothing while it is null.
     */
    var downloadController: DownloadController? = null
    var selectAll = false

    override fun onCreate() {
        // Only the exact string "broadcast_drama" selects SeriesDownloadPresenter; any other
        // value, including another letter case, gets SeriesDownloadPresenter2.
        downloadController = if (contentType == "broadcast_drama") {
            SeriesDownloadPresenter(
                context,
                lifecycleOwner,
                seriesId,
                seriesTitle,
                seriesCoverUrl,
                episodes,
                episodeCount,
                EpisodeDownloadSheetLazyView(this, 3)
            )
        } else {
            SeriesDownloadPresenter2(
                context,
                lifecycleOwner,
                seriesId,
                seriesTitle,
                seriesCoverUrl,
                episodes,
                episodeCount,
                EpisodeDownloadSheetLazyView(this, 4)
            )
        }

        c_2.u(rvEpisodes, GridLayoutManager(context, 6), episodeDownloadAdapter)
        // 8 dp to pixels rounded to nearest; density 3 gives 24.5, truncated to 24 px.
        rvEpisodes.addItemDecoration(GridSpacingDecoration(6, (8 * context.resources.displayMetrics.density + 0.5f).toInt(), false))

        // Runs after the controller is assigned, so this first refresh does not return early.
        refreshDownloadUi()

        ivClose.setOnClickListener(EpisodeDownloadSheetClickListener(this, 0))

        tvSelectAll.setOnClickListener(EpisodeDownloadSheetClickListener(this, 1))

        llCacheFile.setOnClickListener(EpisodeDownloadSheetClickListener(this, 2))

        tvBatchDownload.setOnClickListener(EpisodeDownloadSheetClickListener(this, 3))

        CursorUtil.setOnItemClickListener(episodeDownloadAdapter, NavigationBarItemClickListener(this, 0))
    }

    fun refreshDownloadUi() {
        val controller = downloadController ?: return
        val downloadItems = controller.downloadItems()
        // The flag is set before setList so it is already in place when the new items reach the
        // adapter.
        episodeDownloadAdapter.pendingHighlight = selectAll
        episodeDownloadAdapter.setList(downloadItems)

        // The label shows deselect_all only in selection mode with at least one item selected.
        // Selection mode with zero selected, or normal mode, shows select_all.
        tvSelectAll.text = context.getString(
            if (selectAll) {
                if (controller.selectedCount() > 0) R.string.deselect_all else R.string.select_all
            } else {
                R.string.select_all
            }
        )
        // The batch button and the cache-file row are shown mutually exclusively.
        tvBatchDownload.visibility = if (selectAll) android.view.View.VISIBLE else android.view.View.GONE
        llCacheFile.visibility = if (selectAll) android.view.View.GONE else android.view.View.VISIBLE

        if (selectAll) {
            // With 3 selected the button reads the formatted count 3 and is enabled; at 0 it is
            // disabled. Outside selection mode these stay stale but the button is hidden.
            tvBatchDownload.text = context.getString(R.string.selection_download_count, controller.selectedCount())
            tvBatchDownload.isEnabled = controller.selectedCount() > 0
        }
    }

    override fun onDismiss() {
        // Release comes before super.onDismiss.
        downloadController?.release()
        super.onDismiss()
    }

    companion object {
        const val defaultValue = 0
    }
}
