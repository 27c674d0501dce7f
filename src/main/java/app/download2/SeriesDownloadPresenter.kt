/*
 * Runs the download grid for one series without touching views: it works out each episode's
 * DownloadState, tracks batch selection and queues downloads on DownloadManager. resolveState
 * decides a state from the episode's playability and URL, then the manager's live jobs and queue,
 * then the stored records in tasks, and rebuildStates caches these per episode. Each refresh loads
 * records on IO, rebuilds the cache and calls onUiRefresh. A listener is added to DownloadManager
 * at construction, so release must be called to remove it.
 */
package app.download2

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import app.download.DownloadManager
import app.download.DownloadTask
import app.download.EpisodeDownloadStore
import app.event.model.EpisodeDownloadEntity
import app.util4.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 封装剧集下载业务逻辑，不依赖 View。
 * 集中处理状态计算、下载启动、批量选择以及与 DownloadManager 监听的协调。
 */
class SeriesDownloadPresenter(
    private val context: Context,
    private val lifecycleOwner: LifecycleOwner,
    val seriesId: String,
    val seriesTitle: String,
    private val seriesCoverUrl: String,
    private val episodes: List<SeriesEpisodeList>,
    private val currentEpisodeIndex: Int,
    val onUiRefresh: () -> Unit
) : DownloadController {

    /**
     * This cache is keyed by episode id, and every reader falls back to resolveState when an id is
     * missing.
     */
    private val stateById = mutableMapOf<String, DownloadState>()
    private val selectedIds = mutableSetOf<String>()
    /**
     * These are the stored download records for this series, and each refresh replaces them.
     */
    var tasks: List<EpisodeDownloadEntity> = emptyList()

    /**
     * The listener is held in a field so that release can remove this exact lambda instance; any
     * manager notification reloads the records.
     */
    private val downloadListener: () -> Unit = { launchRefresh(this) }

    /**
     * The states are first built from empty tasks so downloadItems can answer at once, and the
     * asynchronous refresh then replaces them with stored data.
     */
    init {
        DownloadManager.listeners += downloadListener
        rebuildStates()
        launchRefresh(this)
    }

    override fun downloadItems(): List<EpisodeGridItem> {
        return episodes.mapIndexed { index, episode ->
            val downloadState = stateById[episode.episodeId] ?: resolveState(episode, tasks)
            EpisodeGridItem(
                episode = episode,
                index = index,
                status = downloadState,
                isCurrentEpisode = index == currentEpisodeIndex,
                batchSelected = selectedIds.contains(episode.episodeId)
            )
        }
    }

    /**
     * An index outside the list is ignored. In select mode only PENDING episodes toggle; otherwise
     * the tap acts on the episode's state.
     */
    override fun toggleItem(index: Int, selectMode: Boolean) {
        val episode = episodes.getOrNull(index) ?: return
        val state = stateById[episode.episodeId] ?: resolveState(episode, tasks)
        if (selectMode) {
            if (!episode.isAllowPlay || state == DownloadState.COMPLETE || state == DownloadState.DOWNLOADING) return
            if (state != DownloadState.PENDING) return
            val id = episode.episodeId
            if (selectedIds.contains(id)) {
                selectedIds.remove(id)
            } else if (id in collectPendingIds()) {
                selectedIds.add(id)
            }
            onUiRefresh()
            return
        }

        when (state) {
            DownloadState.COMPLETE -> {
                AppUtils.showToast(context.getString(R.string.downloaded))
            }

            DownloadState.DOWNLOADING -> {
                AppUtils.showToast(context.getString(R.string.downloading))
            }

            DownloadState.PENDING -> {
                // The play URL is used, or the file URL if the play URL is blank; for example, a
                // play URL of "" and a file URL of "x" counts as downloadable.
                val canDownload = episode.isAllowPlay &&
                        !episode.originalFilePlayUrl.ifBlank { episode.originalFileUrl }.isBlank()
                if (canDownload) {
                    startDownload(episode)
                } else {
                    val msg = if (!episode.isAllowPlay) {
                        context.getString(R.string.not_purchased_download_failed)
                    } else {
                        context.getString(R.string.no_valid_download_url)
                    }
                    AppUtils.showToast(msg)
                }
            }

            DownloadState.DISABLED -> {
                val msg = when {
                    !episode.isAllowPlay -> context.getString(R.string.not_purchased_download_failed)
                    else -> context.getString(R.string.no_valid_download_url)
                }
                AppUtils.showToast(msg)
            }
        }
    }

    /**
     * The selection is left as it is here, and each startDownload launches its own refresh.
     */
    override fun downloadSelected() {
        val targets = episodes.filter { it.episodeId in selectedIds }
        targets.forEach { episode ->
            val url = episode.originalFilePlayUrl.ifBlank { null } ?: episode.originalFileUrl
            if (episode.isAllowPlay && url.isNotBlank()) {
                startDownload(episode)
            }
        }
    }

    override fun clearSelection() {
        selectedIds.clear()
    }

    /**
     * The previous selection is replaced with every pending, downloadable episode id.
     */
    override fun selectAllItems() {
        selectedIds.clear()
        selectedIds.addAll(collectPendingIds())
    }

    override fun selectedCount(): Int = selectedIds.size

    override fun release() {
        DownloadManager.listeners -= downloadListener
    }

    fun rebuildStates() {
        stateById.clear()
        episodes.forEach { episode ->
            stateById[episode.episodeId] = resolveState(episode, tasks)
        }
    }

    /**
     * An episode is queued only when its id and URL are non-blank, it has no running job, it is
     * not already queued, and the store has no key for it. The refresh is launched even when
     * nothing is queued.
     */
    private fun startDownload(episode: SeriesEpisodeList) {
        val downloadUrl = episode.originalFilePlayUrl.ifBlank { null } ?: episode.originalFileUrl
        val task = DownloadTask(
            episode = episode,
            seriesId = seriesId.ifBlank { episode.seriesId },
            seriesTitle = seriesTitle,
            seriesCoverUrl = seriesCoverUrl,
            url = downloadUrl
        )
        val id = episode.episodeId
        if (id.isNotBlank() &&
            downloadUrl.isNotBlank() &&
            !DownloadManager.jobs.containsKey(id) &&
            DownloadManager.queue.none { it.episode.episodeId == id } &&
            EpisodeDownloadStore.findEpisodeKey(id) == null
        ) {
            DownloadManager.queue.add(task)
            DownloadManager.notifyListeners()
            DownloadManager.drainQueue()
        }
        launchRefresh(this)
    }

    private fun collectPendingIds(): Set<String> {
        return episodes.mapNotNull { episode ->
            val state = stateById[episode.episodeId] ?: resolveState(episode, tasks)
            val canDownload = episode.isAllowPlay &&
                    !episode.originalFilePlayUrl.ifBlank { episode.originalFileUrl }.isBlank()
            if (state == DownloadState.PENDING && canDownload) episode.episodeId else null
        }.toSet()
    }

    /**
     * The coroutine runs in lifecycleScope, so it is cancelled when the owner is destroyed; the
     * results are applied back on the main thread.
     */
    private fun launchRefresh(presenter: SeriesDownloadPresenter) {
        lifecycleOwner.lifecycleScope.launch {
            val loaded = withContext(Dispatchers.IO) {
                EpisodeDownloadStore.filterDownloads(
                    EpisodeDownloadStore.getCurrentUserId(), presenter.seriesId,
                    presenter.seriesTitle, "broadcast_drama"
                )
            }
            presenter.tasks = loaded
            presenter.rebuildStates()
            presenter.onUiRefresh()
        }
    }

    /**
     * The checks run in this order: DISABLED, live DOWNLOADING, stored COMPLETE, stored
     * in-progress, then PENDING. For example, an episode still in the queue but with a finished
     * record resolves to DOWNLOADING.
     */
    private fun resolveState(
        episode: SeriesEpisodeList,
        downloads: List<EpisodeDownloadEntity>
    ): DownloadState {
        val downloadUrl = episode.originalFilePlayUrl.ifBlank { null } ?: episode.originalFileUrl
        val canDownload = episode.isAllowPlay && !downloadUrl.isNullOrBlank()
        if (!canDownload) return DownloadState.DISABLED

        val id = episode.episodeId
        // Live manager state wins over stored records.
        if (DownloadManager.jobs.containsKey(id) || DownloadManager.queue.any { it.episode.episodeId == id }) {
            return DownloadState.DOWNLOADING
        }

        // Stored status 4 counts as finished, 0..3 as still in progress
        val records = downloads.filter { it.episodeId == id }
        if (records.any { it.downStatus == 4 }) {
            return DownloadState.COMPLETE
        }
        if (records.any { it.downStatus in listOf(0, 1, 2, 3) }) {
            return DownloadState.DOWNLOADING
        }
        return DownloadState.PENDING
    }
}
