/*
 * Deletes downloaded episodes of a series and returns a count from
 * EpisodeDownloadStore.countDownloaded for the same ids. For each id, the series records are read
 * and the matching ones removed. Broadcast drama records are cancelled and their files deleted;
 * all other records go through the DownloadManager instance. seriesEpisodeDownloadTask collects
 * the selected ids and runs the removal on the IO dispatcher.
 */
package app.ui.callback

import app.download.DownloadManager as BroadcastDownloads
import app.download.EpisodeDownloadStore
import app.download.DownloadManager
import app.event.model.EpisodeDownloadEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.util4.AppUtils
import app.util4.toEpisodeInfo
import com.talvatro.tianju.ui.activity.SeriesDownloadEpisodeActivity

class SeriesDownloadRemover(
    val activity: SeriesDownloadEpisodeActivity,
    val list: List<String>
) {
    suspend fun remove(): Int {
        val manager = DownloadManager.getInstance(activity)
        for (episodeId in list) {
            var anchorBeans = EpisodeDownloadStore.listBySeries(activity.seriesId, activity.seriesTitle, activity.contentType)
            val toDelete = anchorBeans.filter { it.episodeId == episodeId }
            for (bean in toDelete) {
                // Broadcast drama records skip manager.delete entirely.
                if (bean.contentType == "broadcast_drama") {
                    BroadcastDownloads.cancel(bean.episodeId)
                    BroadcastDownloads.deleteFile(bean.filePath)
                    continue
                }
                manager.delete(bean)
            }
        }
        return EpisodeDownloadStore.countDownloaded(list)
    }
}

/**
 * The edit mode's delete button: removes the rows of [items] selected in the adapter, then leaves
 * edit mode and reloads the list. Nothing happens while no row is selected.
 */
suspend fun SeriesDownloadEpisodeActivity.seriesEpisodeDownloadTask(items: List<Any?>) {
    // Only EpisodeDownloadEntity rows whose id is among the adapter's selected keys are kept.
    val ids = items.filterIsInstance<EpisodeDownloadEntity>().map { it.episodeId }.filter { it in adapter.selectedKeys }
    if (ids.isEmpty()) return
    // Only the deletion runs on IO; leaving edit mode and reloading happen afterwards in the
    // caller's context.
    withContext(Dispatchers.IO) { SeriesDownloadRemover(this@seriesEpisodeDownloadTask, ids).remove() }
    toggleEditMode()
    loadEpisodes(this)
}
