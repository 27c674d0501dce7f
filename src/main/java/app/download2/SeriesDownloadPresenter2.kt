/*
 * Drives a series' episode download grid: it works out each episode's download state, handles
 * single taps and batch selection, and feeds chosen episodes one at a time to the shared
 * DownloadManager. Each episode's state comes from a cache that refreshStatuses rebuilds from the
 * manager's task lists and taskList. The queued and completed ID sets then override that cached
 * state. toggleItem and downloadSelected reset the queue, enqueue episodes and call
 * startNextDownload, which requests video auth for the head of the queue. Manager callbacks on
 * downloadListener then mark completions and start the next episode. The listener is attached in
 * init and must be detached through release.
 */
package app.download2

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.util4.AppUtils as EpisodeKeys
import app.download.DownloadManager
import app.request.CreatorViewModel
import app.ui.callback.DownloadCallbacks
import app.util4.AppUtils
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import kotlinx.coroutines.launch

class SeriesDownloadPresenter2(
    val context: Context,
    val lifecycleOwner: LifecycleOwner,
    val seriesId: String,
    val seriesTitle: String,
    val seriesCoverUrl: String,
    private val episodes: List<SeriesEpisodeList>,
    private val currentIndex: Int,
    val onUiRefresh: () -> Unit
) : DownloadController {
    /**
     * The single shared manager instance, so its task lists and listeners are shared with the rest
     * of the app.
     */
    val downloadManager = DownloadManager.getInstance(context)
    private val episodeRepository = CreatorViewModel()
    /**
     * Cache rebuilt by refreshStatuses; getEpisodeStatus reads it first and only computes a state
     * when an episode has no entry.
     */
    private val statusByEpisodeId = mutableMapOf<String, DownloadState>()
    private val selectedEpisodeIds = mutableSetOf<String>()
    /**
     * IDs asked for download but not yet finished; getEpisodeStatus reports these as DOWNLOADING
     * even when the manager has no task for them yet.
     */
    private val queuedEpisodeIds = mutableSetOf<String>()
    /**
     * Forces COMPLETE for an episode regardless of the cache; only resetState and
     * onDownloadRemoved take IDs out.
     */
    private val completedEpisodeIds = mutableSetOf<String>()
    /**
     * Episodes still waiting for their auth request; startNextDownload takes them from the front,
     * one at a time.
     */
    private val downloadQueue = ArrayDeque<SeriesEpisodeList>()
    /**
     * pendingEpisodeId, currentEpisodeId and isDownloadBusy each block startNextDownload while
     * set, which keeps downloads sequential.
     */
    private var pendingEpisodeId: String? = null
    var currentEpisodeId: String? = null
    var lastEpisodeId: String? = null
    var isDownloadBusy = false
    /**
     * Public and replaced from outside; computeStatus falls back to it when no manager list holds
     * the episode.
     */
    var taskList: List<DownloadTask> = emptyList()

    private val downloadListener = object : DownloadCallbacks {
        override fun onStatus(task: DownloadTask) {
            // Status, progress and prepare events only try to link the task to a queued episode;
            // they never refresh the UI.
            bindCurrentEpisode(this@SeriesDownloadPresenter2, task)
        }

        override fun onProgress(task: DownloadTask) {
            bindCurrentEpisode(this@SeriesDownloadPresenter2, task)
        }

        override fun onPrepare(task: DownloadTask) {
            bindCurrentEpisode(this@SeriesDownloadPresenter2, task)
        }

        override fun onComplete(task: DownloadTask) {
            // Only status 6 is acted on; other completion events are ignored.
            if (task.status == 6) {
                task.episodeId?.let {
                    completedEpisodeIds.add(it)
                    queuedEpisodeIds.remove(it)
                    if (pendingEpisodeId == it) {
                        pendingEpisodeId = null
                    }
                }
                // Another queued episode is linked only when no pending or current episode exists,
                // matching by episode ID or video ID.
                if (pendingEpisodeId == null && currentEpisodeId == null) {
                    findEpisodeForTask(task)?.let { episode ->
                        if (queuedEpisodeIds.contains(episode.episodeId)) {
                            pendingEpisodeId = episode.episodeId
                        }
                    }
                }
                refreshStatuses()
                onUiRefresh.invoke()
                // Clearing every gate before startNextDownload lets the next queued episode begin
                // right after this one.
                isDownloadBusy = false
                currentEpisodeId = null
                lastEpisodeId = null
                pendingEpisodeId = null
                startNextDownload()
            }
        }

        override fun onRemove(task: DownloadTask) {
            val episodeId = task.episodeId
            // Tasks with a null or blank episode ID are ignored, since no episode can be looked up
            // for them.
            if (!episodeId.isNullOrBlank()) {
                onDownloadRemoved(episodeId)
            }
        }

        override fun onLoading(task: DownloadTask) {
            // Of loading events, only status 3 triggers a rebuild and redraw.
            if (task.status == 3) {
                refreshStatuses()
                onUiRefresh.invoke()
            }
        }
    }

    init {
        val listeners = downloadManager.taskListeners
        val listener = downloadListener
        // Guards against adding the same listener twice to the shared list.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
        // Fills the cache before the first downloadItems call, so the grid starts from the
        // manager's current lists.
        refreshStatuses()
        loadEpisodes(this)
    }

    override fun downloadItems(): List<EpisodeGridItem> {
        // Each episode keeps its list position, so an episode at index 2 with currentIndex 2 is
        // flagged as the current episode.
        return episodes.mapIndexed { index, episode ->
            val snapshot = getEpisodeStatus(episode)
            EpisodeGridItem(
                episode = episode,
                index = index,
                status = snapshot,
                isCurrentEpisode = index == currentIndex,
                batchSelected = selectedEpisodeIds.contains(episode.episodeId)
            )
        }
    }

    override fun selectedCount(): Int {
        return selectedEpisodeIds.size
    }

    override fun selectAllItems() {
        // Replaces the selection instead of merging it, so items that are no longer selectable are
        // dropped.
        selectedEpisodeIds.clear()
        selectedEpisodeIds.addAll(getPendingEpisodeIds())
    }

    override fun clearSelection() {
        selectedEpisodeIds.clear()
    }

    /**
     * With selectMode true a tap toggles batch selection; with it false the tap starts a single
     * download.
     */
    override fun toggleItem(index: Int, selectMode: Boolean) {
        val episode = episodes.getOrNull(index) ?: return
        val status = getEpisodeStatus(episode)
        if (selectMode) {
            when (status) {
                DownloadState.PENDING -> {
                    // Locked episodes ignore taps in select mode without any toast.
                    if (!episode.isAllowPlay) return
                    val episodeKey = episode.episodeId
                    if (selectedEpisodeIds.contains(episodeKey)) {
                        selectedEpisodeIds.remove(episodeKey)
                    } else if (getPendingEpisodeIds().contains(episodeKey)) {
                        selectedEpisodeIds.add(episodeKey)
                    }
                    onUiRefresh.invoke()
                }

                DownloadState.DISABLED,
                DownloadState.COMPLETE,
                DownloadState.DOWNLOADING -> return
            }
            return
        }
        when (status) {
            DownloadState.PENDING -> {
                // The locked message takes precedence: an episode that is both locked and missing
                // its video ID shows download_locked.
                if (!episode.isAllowPlay || episode.videoId.isBlank()) {
                    val message = if (!episode.isAllowPlay) {
                        context.getString(R.string.download_locked)
                    } else {
                        context.getString(R.string.download_unavailable)
                    }
                    AppUtils.showToast(message)
                    return
                }
                // Resetting first means a single tap discards any earlier queue and completed
                // marks before queuing this episode.
                resetState()
                queuedEpisodeIds.add(episode.episodeId)
                downloadQueue.addLast(episode)
                onUiRefresh.invoke()
                startNextDownload()
            }

            DownloadState.DOWNLOADING -> AppUtils.showToast(context.getString(R.string.download_running))
            DownloadState.COMPLETE -> AppUtils.showToast(context.getString(R.string.download_finished))
            DownloadState.DISABLED -> {
                val message = if (!episode.isAllowPlay) {
                    context.getString(R.string.download_locked)
                } else {
                    context.getString(R.string.download_unavailable)
                }
                AppUtils.showToast(message)
            }
        }
    }

    override fun downloadSelected() {
        // Episodes are queued in list order, not in the order they were selected.
        val selectedEpisodes = episodes.filter { selectedEpisodeIds.contains(it.episodeId) }
        if (selectedEpisodes.isEmpty()) return
        resetState()
        // Every selected ID is marked queued, but only playable episodes with a video ID enter
        // downloadQueue.
        queuedEpisodeIds.addAll(selectedEpisodes.map { it.episodeId })
        selectedEpisodes.forEach { episode ->
            if (episode.isAllowPlay && episode.videoId.isNotBlank()) {
                downloadQueue.addLast(episode)
            }
        }
        onUiRefresh.invoke()
        startNextDownload()
    }

    override fun release() {
        // Detaching from the shared manager stops callbacks from reaching this presenter after the
        // screen goes away.
        downloadManager.taskListeners.remove(downloadListener)
        resetState()
    }

    private fun loadEpisodes(presenter: SeriesDownloadPresenter2) {
        // lifecycleScope ties the refresh coroutine to the owner, so it is cancelled when the
        // owner is destroyed.
        presenter.lifecycleOwner.lifecycleScope.launch(
            block = { refreshSeries(presenter, true) }
        )
    }

    // Links an untracked task to a queued episode while no episode is marked pending.
    private fun bindCurrentEpisode(presenter: SeriesDownloadPresenter2, task: DownloadTask) {
        if (presenter.pendingEpisodeId != null) return
        presenter.findEpisodeForTask(task)?.let { episode ->
            if (presenter.queuedEpisodeIds.contains(episode.episodeId)) {
                presenter.pendingEpisodeId = episode.episodeId
            }
        }
    }

    /**
     * Order of lookup: the completed set, then the cache, then a fresh computeStatus. The call
     * also moves completed IDs out of the queued set as a side effect.
     */
    private fun getEpisodeStatus(episode: SeriesEpisodeList): DownloadState {
        if (completedEpisodeIds.contains(episode.episodeId)) {
            queuedEpisodeIds.remove(episode.episodeId)
            return DownloadState.COMPLETE
        }
        val baseStatus = statusByEpisodeId[episode.episodeId] ?: computeStatus(
            episode,
            taskList
        )
        return when {
            baseStatus == DownloadState.COMPLETE -> {
                completedEpisodeIds.add(episode.episodeId)
                queuedEpisodeIds.remove(episode.episodeId)
                baseStatus
            }

            // A queued episode whose base state is PENDING is reported as DOWNLOADING; a DISABLED
            // episode stays DISABLED even when queued.
            queuedEpisodeIds.contains(episode.episodeId) && baseStatus != DownloadState.DISABLED -> {
                DownloadState.DOWNLOADING
            }

            else -> baseStatus
        }
    }

    private fun computeStatus(
        episode: SeriesEpisodeList,
        tasks: List<DownloadTask>
    ): DownloadState {
        // Locked episodes or episodes without a video ID are DISABLED before any task list is
        // checked.
        if (!episode.isAllowPlay || episode.videoId.isBlank()) {
            return DownloadState.DISABLED
        }
        val episodeId = episode.episodeId
        // A match in the downloading, waited or stoped lists counts as DOWNLOADING whatever its
        // status. A preparedList entry counts only with status 2, 3 or 4.
        downloadManager.downloadingList.find {
            matchesEpisodeId(it, episodeId)
        }?.let { return DownloadState.DOWNLOADING }
        downloadManager.preparedList.find {
            matchesEpisodeId(it, episodeId) && (it.status == 4 || it.status == 3 || it.status == 2)
        }?.let { return DownloadState.DOWNLOADING }
        downloadManager.waitedList.find {
            matchesEpisodeId(it, episodeId)
        }?.let { return DownloadState.DOWNLOADING }
        downloadManager.stopedList.find {
            matchesEpisodeId(it, episodeId)
        }?.let { return DownloadState.DOWNLOADING }
        downloadManager.completedList.find {
            matchesEpisodeId(it, episodeId)
        }?.let { return DownloadState.COMPLETE }
        // taskList is consulted only when no manager list matches; any matching task with status 6
        // makes the episode COMPLETE.
        val taskListMatches = tasks.filter { matchesEpisodeId(it, episodeId) }
        if (taskListMatches.any { it.status == 6 }) {
            return DownloadState.COMPLETE
        }
        if (taskListMatches.any { task ->
                when (task.status) {
                    // Status 0 is excluded before DownloadStatus.of is called; otherwise
                    // DOWNLOADING, PREPARING, PENDING and PAUSED map to DOWNLOADING.
                    0 -> false
                    else -> when (DownloadStatus.of(task.status)) {
                        DownloadStatus.DOWNLOADING,
                        DownloadStatus.PREPARING,
                        DownloadStatus.PENDING,
                        DownloadStatus.PAUSED -> true

                        else -> false
                    }
                }
            }) {
            return DownloadState.DOWNLOADING
        }
        // No match anywhere leaves the episode PENDING, which makes it selectable.
        return DownloadState.PENDING
    }

    private fun startNextDownload() {
        // Any gate set means a download is in flight, so the queue waits for onComplete or
        // onDownloadRemoved to call this again.
        if (pendingEpisodeId != null || currentEpisodeId != null || isDownloadBusy) return
        val next = downloadQueue.removeFirstOrNull() ?: return
        // Entries with a blank video ID are dropped and the method recurses, so several such
        // entries are skipped in one call.
        if (next.videoId.isBlank()) {
            queuedEpisodeIds.remove(next.episodeId)
            onUiRefresh.invoke()
            startNextDownload()
            return
        }
        // Set before the auth request so a repeated call cannot start a second episode while the
        // request is outstanding.
        isDownloadBusy = true
        val videoId = next.videoId
        // Two PlayAuthHandler instances with flags 0 and 1 are passed as the success and error
        // arguments of requestVideoAuth.
        val onSuccess = PlayAuthHandler(this, next, 0)
        val onError = PlayAuthHandler(this, next, 1)
        episodeRepository.requestVideoAuth(videoId, onSuccess, onError)
    }

    /**
     * Public, so callers outside the listener can report a removal, which also restarts the queue.
     */
    fun onDownloadRemoved(episodeId: String) {
        queuedEpisodeIds.remove(episodeId)
        if (pendingEpisodeId == episodeId) {
            pendingEpisodeId = null
        }
        if (lastEpisodeId == episodeId) {
            lastEpisodeId = null
            currentEpisodeId = null
        }
        // The removed task's status is computed again without it.
        completedEpisodeIds.remove(episodeId)
        // Dropping the matching tasks stops computeStatus from still finding the removed episode
        // in taskList.
        taskList = taskList.filterNot { matchesEpisodeId(it, episodeId) }
        refreshStatuses()
        onUiRefresh.invoke()
        startNextDownload()
    }

    /**
     * Matches by episode ID first, then by video ID when no episode ID matches.
     */
    private fun findEpisodeForTask(task: DownloadTask): SeriesEpisodeList? {
        return episodes.firstOrNull { matchesEpisodeId(task, it.episodeId) }
            ?: episodes.firstOrNull { it.videoId.isNotBlank() && it.videoId == task.videoId }
    }

    private fun matchesEpisodeId(task: DownloadTask, episodeId: String): Boolean {
        // A blank episode ID never matches, even if the task's stored or resolved key is blank
        // too.
        if (episodeId.isBlank()) return false
        val storedEpisodeId = task.episodeId
        if (!storedEpisodeId.isNullOrBlank() && task.episodeId == episodeId) return true
        // Falls back to the key from resolveEpisodeKey when the task's stored episode ID is empty
        // or differs.
        return EpisodeKeys.resolveEpisodeKey(task) == episodeId
    }

    private fun isEpisodePlayable(task: DownloadTask, episodeId: String): Boolean {
        if (matchesEpisodeId(task, episodeId)) return true
        // When the IDs do not match, the episode's video ID is compared; an unknown episode ID
        // gives false.
        val videoId = episodes.firstOrNull { it.episodeId == episodeId }?.videoId
            ?: return false
        return videoId.isNotBlank() && matchesVid(task, videoId)
    }

    private fun matchesVid(task: DownloadTask?, videoId: String): Boolean {
        if (task == null || videoId.isBlank()) return false
        // A task matches when either its own videoId or its vidAuth vid equals the given ID.
        return task.videoId == videoId || task.vidAuth?.vid == videoId
    }

    fun refreshStatuses() {
        val tasks = taskList
        episodes.forEach { episode ->
            val baseStatus = computeStatus(episode, tasks)
            // Completed marks override the computed state, so an episode finished in this session
            // stays COMPLETE even if the manager lists no longer show it.
            val status = if (completedEpisodeIds.contains(episode.episodeId)) {
                DownloadState.COMPLETE
            } else {
                baseStatus
            }
            statusByEpisodeId[episode.episodeId] = status
        }
    }

    private fun resetState() {
        // Selection and the status cache are kept; only queue progress and session completions are
        // cleared.
        downloadQueue.clear()
        pendingEpisodeId = null
        currentEpisodeId = null
        lastEpisodeId = null
        isDownloadBusy = false
        queuedEpisodeIds.clear()
        completedEpisodeIds.clear()
    }

    private fun getPendingEpisodeIds(): Set<String> {
        // An episode counts only while it is PENDING, playable and has a video ID, so queued or
        // completed episodes are left out.
        return episodes.mapNotNull { episode ->
            if (getEpisodeStatus(episode) == DownloadState.PENDING &&
                episode.isAllowPlay &&
                episode.videoId.isNotBlank()
            ) {
                episode.episodeId
            } else {
                null
            }
        }.toSet()
    }
}
