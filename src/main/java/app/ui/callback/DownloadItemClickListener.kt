/*
 * Handles item clicks on the two download lists. Mode 0 reads from the activity's activeAdapter as
 * EpisodeDownloadEntity, and any other mode reads from completedAdapter as DownloadSeriesSummary.
 * In edit mode a click toggles that item's selection. Otherwise it opens
 * SeriesDownloadEpisodeActivity for the item's series.
 */
package app.ui.callback

import android.content.Intent
import android.view.View

import com.talvatro.tianju.ui.activity.MyDownloadActivity
import com.talvatro.tianju.ui.activity.SeriesDownloadEpisodeActivity

import app.adapter.DownloadItemAdapter
import app.adapter.ChapterItemAdapter
import app.adapter.base.PagedAdapter
import app.event.model.DownloadSeriesSummary
import app.event.model.EpisodeDownloadEntity

/**
 * Item click on the download lists: toggles the selection while editing,
 * otherwise opens the episode list of the series.
 */
class DownloadItemClickListener(private val activity: MyDownloadActivity, private val mode: Int) : (PagedAdapter<*>, View, Int) -> Unit {
    override fun invoke(adapter: PagedAdapter<*>, view: View, position: Int) {
        when (mode) {
            0 -> {
                // Items are looked up in the activity's adapter, not the adapter argument. An
                // out-of-range position gives null and the click does nothing, but an item of
                // another type throws ClassCastException.
                val entity = activity.activeAdapter.items.getOrNull(position) as EpisodeDownloadEntity?
                if (entity != null) {
                    if (activity.isEditMode) {
                        // The selection is keyed by keyOf(entity), not by position. Only the
                        // clicked row is redrawn, and then the activity refreshes its selection
                        // UI.
                        activity.activeAdapter.toggle(activity.activeAdapter.keyOf(entity))
                        activity.activeAdapter.notifyItemChanged(position)
                        activity.updateSelectionUi()
                    } else {
                        // The series id, title and content type travel as extras under these exact
                        // keys, and the target screen must read the same keys.
                        activity.startActivity(Intent(activity, SeriesDownloadEpisodeActivity::class.java).putExtra("extra_series_id", entity.seriesId).putExtra("extra_series_title", entity.seriesTitle).putExtra("extra_content_type", entity.contentType))
                    }
                }
            }
            else -> {
                // This branch follows the same path as mode 0, but with the completed list and its
                // summary type.
                val entity = activity.completedAdapter.items.getOrNull(position) as DownloadSeriesSummary?
                if (entity != null) {
                    if (activity.isEditMode) {
                        activity.completedAdapter.toggle(activity.completedAdapter.keyOf(entity))
                        activity.completedAdapter.notifyItemChanged(position)
                        activity.updateSelectionUi()
                    } else {
                        activity.startActivity(Intent(activity, SeriesDownloadEpisodeActivity::class.java).putExtra("extra_series_id", entity.seriesId).putExtra("extra_series_title", entity.seriesTitle).putExtra("extra_content_type", entity.contentType))
                    }
                }
            }
        }
    }
}
