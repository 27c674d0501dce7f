/*
 * Draws an episode grid cell whose look depends on the lock, the download state and two modes: a
 * playback highlight for the current episode, and a batch-selection mode switched on by
 * pendingHighlight. For the status icon the lock comes first, then complete, then downloading.
 * Only unlocked pending cells in selection mode show an action icon, and that icon reflects
 * batchSelected.
 */
package app.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import app.adapter.base.PagedAdapter
import app.download2.DownloadState
import app.download2.EpisodeGridItem

class EpisodeStatusAdapter(layout: Int, data: MutableList<EpisodeGridItem>) :
    PagedAdapter<EpisodeGridItem>(layout, data) {

    /**
     * When true, pending cells show selection icons and the current-episode highlight is turned
     * off. It is read at bind time.
     */
    var pendingHighlight = false

    override fun convert(holder: BaseViewHolder, item: EpisodeGridItem) {
        val root = holder.getView<ConstraintLayout>(R.id.layout1)
        val number = holder.getView<TextView>(R.id.tv_episode_grid_number)
        val lock = holder.getView<ImageView>(R.id.iv_episode_list_lock)
        val status = holder.getView<ImageView>(R.id.iv_episode_grid_status)
        val action = holder.getView<ImageView>(R.id.iv_episode_grid_action)

        // Falls back to the position when episodeNumber is zero or negative, e.g. episodeNumber 0
        // at index 4 shows episode 5.
        val displayNumber = item.episode.episodeNumber.takeIf { it > 0 } ?: (item.index + 1)
        number.text = context.getString(R.string.episode_format, displayNumber)
        // Every indicator is reset first because a recycled cell keeps the previous item's state.
        number.visibility = View.VISIBLE
        lock.visibility = View.GONE
        status.visibility = View.GONE
        action.visibility = View.GONE
        holder.getView<View>(R.id.pb_episode_grid_progress).visibility = View.GONE

        val isLocked = !item.episode.isAllowPlay
        val state = item.status
        // DISABLED counts as having an asset, so such cells are dimmed but get no status icon
        // below.
        val hasAsset = isLocked ||
            state == DownloadState.COMPLETE ||
            state == DownloadState.DOWNLOADING ||
            state == DownloadState.DISABLED
        // PENDING overlaps hasAsset only through the lock, so this is true only for unlocked
        // pending cells in selection mode.
        val showSelect = pendingHighlight && state == DownloadState.PENDING && !hasAsset
        val activeOnServer = item.isCurrentEpisode
        val selectedForDownload = item.batchSelected

        // Order matters: a selected cell is white even when it is the current episode. The current
        // episode is white only outside selection mode and when it has no asset.
        val titleColor = when {
            showSelect && selectedForDownload -> R.color.white
            activeOnServer && !hasAsset && !pendingHighlight -> R.color.white
            hasAsset -> R.color.text_color_80808088
            else -> R.color.text_color_80808099
        }
        number.setTextColor(ContextCompat.getColor(context, titleColor))
        root.setBackgroundResource(
            when {
                showSelect && selectedForDownload -> R.drawable.shape_episode_grid_checked
                activeOnServer && !hasAsset && !pendingHighlight -> R.drawable.shape_episode_grid_playing
                else -> R.drawable.shape_episode_grid_normal
            }
        )

        when {
            isLocked -> {
                status.visibility = View.VISIBLE
                status.setImageResource(R.drawable.episode_list_lock_fill_icon)
            }

            state == DownloadState.COMPLETE -> {
                status.visibility = View.VISIBLE
                status.setImageResource(R.drawable.ic_download_complete)
            }

            state == DownloadState.DOWNLOADING -> {
                status.visibility = View.VISIBLE
                status.setImageResource(R.drawable.ic_download_progress)
            }

            showSelect -> {
                action.visibility = View.VISIBLE
                action.setImageResource(
                    if (selectedForDownload) R.drawable.ic_download_select
                    else R.drawable.ic_download
                )
            }
        }
    }
}
