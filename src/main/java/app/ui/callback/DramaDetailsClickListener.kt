/*
 * Routes each click on the drama details screen to one behaviour, chosen by the action code fixed
 * at construction. Playback actions go through MusicServiceClient and PlaybackController to the
 * remote music service. They then post a DramaDetailsRefreshTask on the root view, which queues
 * the screen refresh to run after this handler returns. Episode, comment, download and share
 * actions read activity.seriesDetails and do nothing while it is null. Dialog actions build a
 * PopupOptions with identical settings and attach it before calling show().
 */
package app.ui.callback

import android.os.RemoteException
import android.view.View
import app.audio.PlayQueueManager
import app.diskcache.CallbackDispatcher
import app.lazy.ServiceLocator
import app.playback.MusicServiceClient
import app.playback.PlaybackController
import popup.PopupOptions
import app.util4.AppUtils
import app.util4.GlobalState
import com.talvatro.tianju.R
import com.talvatro.tianju.musicplayer.MusicPlayerService
import com.talvatro.tianju.ui.activity.DramaDetailsActivity
import com.talvatro.tianju.ui.activity.IndexActivity
import com.talvatro.tianju.ui.popup.CommentDialog
import com.talvatro.tianju.ui.popup.DramaEpisodeListDialog
import com.talvatro.tianju.ui.popup.DramaTimerDialog
import com.talvatro.tianju.ui.popup.EpisodeDownloadSheetDialog
import com.talvatro.tianju.ui.popup.SeriesSharePopup
import com.talvatro.tianju.ui.popup.VideoSpeedDialog

/**
 * action selects the branch in onClick. Codes 0 through 12 have their own branch, and any other
 * value, negatives included, falls to the previous-track branch at the end.
 */
class DramaDetailsClickListener(
    val activity: DramaDetailsActivity,
    val action: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            // Action 0 closes the screen.
            0 -> {
                activity.finish()
                return
            }

            // Action 1 toggles play and pause. When the controller's snapshot belongs to this
            // series, a loading state goes to pauseOrResume and the handler stops; so does a
            // service that is absent or not playing. With no snapshot, a snapshot for another
            // series, or this series already playing, control continues below.
            1 -> {
                val playbackSnapshot = PlaybackController.state.value
                if (playbackSnapshot != null && playbackSnapshot.seriesId == activity.seriesId) {
                    if (playbackSnapshot.isLoading) {
                        PlaybackController.pauseOrResume(activity)
                        return
                    }
                    val service = MusicPlayerService.instance
                    if (service == null || !service.isPlaying()) {
                        PlaybackController.pauseOrResume(activity)
                        return
                    }
                }
                val currentSong = MusicServiceClient.getCurrentSong()
                // The current track belongs to this series and forceRefresh is set. If the track
                // is stopped, the controller resumes it first. The remote service is then toggled,
                // and refresh task 2 is queued.
                if (currentSong?.albumId == activity.seriesId && activity.forceRefresh) {
                    if (!MusicServiceClient.isPlaying()) {
                        PlaybackController.pauseOrResume(activity, currentSong!!)
                    }
                    try {
                        // A RemoteException from the binder call is printed and ignored, so the
                        // refresh below is still posted.
                        MusicServiceClient.musicService?.let { if (it.isPlaying) it.pause() else it.resume() }
                    } catch (e: RemoteException) {
                        e.printStackTrace()
                    }
                    activity.binding.root.post(DramaDetailsRefreshTask(activity, 2))
                } else {
                    // Otherwise an episode is started: the one at currentEpisodeIndex, or the
                    // first playable one only when that index is out of range. For example, index
                    // 3 pointing at a non-playable episode plays nothing, because getOrNull
                    // returns it and the isAllowPlay check rejects it.
                    activity.seriesDetails?.let { details ->
                        val candidate = details.episodes.getOrNull(activity.currentEpisodeIndex)
                            ?: details.episodes.firstOrNull { it.isAllowPlay }
                        if (candidate != null && candidate.isAllowPlay) {
                            // forceRefresh is set before playing, so a later tap, once this
                            // series' track is current, takes the toggle path above.
                            activity.forceRefresh = true
                            activity.playEpisodeById(candidate.episodeId)
                        }
                    }
                }
            }
            // Action 2 skips to the next track, then queues refresh task 1 whether or not the call
            // failed.
            2 -> {
                try {
                    MusicServiceClient.musicService?.next()
                } catch (e: RemoteException) {
                    e.printStackTrace()
                }
                activity.binding.root.post(DramaDetailsRefreshTask(activity, 1))
            }
            // Action 3 opens the episode list. Picking an episode plays it by id, and the
            // callback's second argument is ignored.
            3 -> {
                activity.seriesDetails?.let { details ->
                    val dialog = DramaEpisodeListDialog(activity, details.episodes) { episode, _ ->
                        activity.playEpisodeById(episode.episodeId)
                    }
                    // These settings repeat for every dialog here: back press and an outside touch
                    // dismiss it, a shadow is drawn without blur, and it is neither draggable nor
                    // anchored to a view.
                    dialog.popupInfo = PopupOptions().apply {
                        dismissOnBackPressed = true
                        dismissOnTouchOutside = true
                        autoDismiss = true
                        anchorView = null
                        touchPoint = null
                        blurBackground = false
                        shadowBackground = true
                        callback = null
                        moveUpToKeyboard = true
                        dragEnabled = false
                        dismissOnClickAnywhere = false
                        centerHorizontal = false
                    }
                    dialog.show()
                }
            }
            // Action 4 opens comments for the episode matching the current track's mid, falling
            // back to the episode at currentEpisodeIndex. A null or blank id opens nothing.
            4 -> {
                activity.seriesDetails?.let { details ->
                    val currentSong = MusicServiceClient.getCurrentSong()
                    val mediaId = activity.findEpisode(currentSong?.mid)?.episodeId
                        ?: details.episodes.getOrNull(activity.currentEpisodeIndex)?.episodeId
                    if (!mediaId.isNullOrBlank()) {
                        // The author id comes from the creator profile, then from the series
                        // creator, and is an empty string when both are missing.
                        CommentDialog.show(
                            activity,
                            mediaId,
                            null,
                            details.creatorUserProfileVo?.userId ?: details.seriesVo.createUserInfo?.userId.orEmpty()
                        )
                    }
                }
            }
            // Action 5 reloads the series and is skipped while seriesId is blank.
            5 -> {
                if (activity.seriesId.isNotBlank()) {
                    activity.viewModel.loadSeries(activity.seriesId)
                }
            }
            // Action 6 opens the download sheet and does nothing for a series without episodes.
            6 -> {
                activity.seriesDetails?.let { details ->
                    if (details.episodes.isEmpty()) {
                        return@let
                    }
                    // Only the exact value "completed" picks the converged_unit text; any other
                    // status, null included, uses many_sets. Both strings are formatted with
                    // episodeCount, for example 40.
                    val isCompleted = details.seriesVo.serializationStatus == "completed"
                    val statusText = if (isCompleted) {
                        activity.getString(R.string.converged_unit, details.seriesVo.episodeCount)
                    } else {
                        activity.getString(R.string.many_sets, details.seriesVo.episodeCount)
                    }
                    val dialog = EpisodeDownloadSheetDialog(
                        context = activity,
                        lifecycleOwner = activity,
                        seriesId = activity.seriesId,
                        seriesTitle = details.seriesVo.title,
                        seriesCoverUrl = details.seriesVo.coverUrl,
                        episodes = details.episodes,
                        episodeCount = details.seriesVo.episodeCount,
                        episodeStatusText = statusText,
                        contentType = "broadcast_drama"
                    )
                    dialog.popupInfo = PopupOptions().apply {
                        dismissOnBackPressed = true
                        dismissOnTouchOutside = true
                        autoDismiss = true
                        anchorView = null
                        touchPoint = null
                        blurBackground = false
                        shadowBackground = true
                        callback = null
                        moveUpToKeyboard = true
                        dragEnabled = false
                        dismissOnClickAnywhere = false
                        centerHorizontal = false
                    }
                    dialog.show()
                }
            }
            7 -> {
                // Action 7 opens the timer dialog. Its initial selection is
                // IndexActivity.selectedTabId only while lastExitTime lies in the future;
                // otherwise it is "0".
                val dialog = DramaTimerDialog(activity, if (IndexActivity.lastExitTime > System.currentTimeMillis()) IndexActivity.selectedTabId else "0")
                // Each selection is forwarded to a new CallbackDispatcher with code 9, which holds
                // this dialog and the activity.
                dialog.itemClick = { CallbackDispatcher(9, dialog, activity)(it) }
                dialog.popupInfo = PopupOptions().apply {
                    dismissOnBackPressed = true
                    dismissOnTouchOutside = true
                    autoDismiss = true
                    anchorView = null
                    touchPoint = null
                    blurBackground = false
                    shadowBackground = true
                    callback = null
                    moveUpToKeyboard = true
                    dragEnabled = false
                    dismissOnClickAnywhere = false
                    centerHorizontal = false
                }
                dialog.show()
            }
            8 -> {
                // Action 8 opens the speed dialog preset to the global playSpeed, and the choice
                // goes to DramaDetailsCallback with code 6.
                val dialog = VideoSpeedDialog(activity, GlobalState.playSpeed)
                dialog.itemClick = { DramaDetailsCallback(activity, 6)(it) }
                dialog.popupInfo = PopupOptions().apply {
                    dismissOnBackPressed = true
                    dismissOnTouchOutside = true
                    autoDismiss = true
                    anchorView = null
                    touchPoint = null
                    blurBackground = false
                    shadowBackground = true
                    callback = null
                    moveUpToKeyboard = true
                    dragEnabled = false
                    dismissOnClickAnywhere = false
                    centerHorizontal = false
                }
                dialog.show()
            }
            9 -> {
                // Action 9 shares the episode matching the current track, or else the first
                // episode. With no episodes nothing is shown.
                activity.seriesDetails?.let { details ->
                    val currentSong = MusicServiceClient.getCurrentSong()
                    val currentEpisode = activity.findEpisode(currentSong?.mid)
                        ?: details.episodes.firstOrNull()
                        ?: return@let
                    // The found episode object is changed in place, so the popup gets series data
                    // even when the episode lacked it. An existing seriesVo is kept.
                    if (currentEpisode.seriesVo == null) {
                        currentEpisode.seriesVo = details.seriesVo
                    }
                    val options = PopupOptions().apply {
                        autoDismiss = true
                        anchorView = null
                        touchPoint = null
                        blurBackground = false
                        shadowBackground = true
                        callback = null
                        moveUpToKeyboard = true
                        dragEnabled = false
                        dismissOnClickAnywhere = false
                        centerHorizontal = false
                        dismissOnBackPressed = true
                        dismissOnTouchOutside = true
                    }
                    val dialog = SeriesSharePopup(activity, currentEpisode)
                    dialog.popupInfo = options
                    dialog.show()
                }
            }
            10 -> {
                // Seek back 10 seconds within the episode
                MusicServiceClient.getCurrentPosition()
                val duration = activity.getTotalDuration()
                // Nothing happens when the total duration is zero or negative.
                if (duration > 0) {
                    // The target is clamped to the range 0 to duration: at a position of 4,000 ms
                    // it becomes 0 instead of -6,000.
                    val target = (MusicServiceClient.getCurrentPosition() - 10_000).coerceIn(0, duration)
                    try {
                        MusicServiceClient.musicService?.setRepeatMode(target)
                    } catch (e: RemoteException) {
                        e.printStackTrace()
                    }
                    // The UI is updated directly here, not through a posted refresh task.
                    activity.updatePlaybackUi()
                }
            }
            11 -> {
                // Seek forward 10 seconds within the episode
                MusicServiceClient.getCurrentPosition()
                val duration = activity.getTotalDuration()
                if (duration > 0) {
                    // The target is clamped at the end: 55,000 ms in a 60,000 ms episode gives
                    // 60,000, not 65,000.
                    val target = (MusicServiceClient.getCurrentPosition() + 10_000).coerceIn(0, duration)
                    try {
                        MusicServiceClient.musicService?.setRepeatMode(target)
                    } catch (e: RemoteException) {
                        e.printStackTrace()
                    }
                    activity.updatePlaybackUi()
                }
            }
            // Action 12 flips playMode between 0 and 1, and any value other than 0 becomes 0. The
            // new mode is saved under "play_mode" and posted to the repository's modeLive. It is
            // then shown with the shuffle icon and the random-playback toast for 1, or the order
            // icon and the sequential toast for 0.
            12 -> {
                PlaybackController.ready = false
                PlayQueueManager.playMode = if (PlayQueueManager.playMode == 0) 1 else 0
                AppUtils.saveInt(PlayQueueManager.playMode, "play_mode")
                ServiceLocator.getRepository().modeLive.postValue(PlayQueueManager.playMode)
                val modeTextRes = if (PlayQueueManager.playMode == 1) {
                    R.drawable.play_mode_shuffle
                } else {
                    R.drawable.play_mode_order
                }
                activity.binding.ivPlayMode.setImageResource(modeTextRes)
                val toastText = if (PlayQueueManager.playMode == 1) {
                    activity.getString(R.string.random_playback)
                } else {
                    activity.getString(R.string.sequential_playback)
                }
                AppUtils.showToast(toastText)
            }
            else -> {
                // Any other action goes to the previous track through the service instance
                // directly, then queues refresh task 0.
                try {
                    MusicPlayerService.instance?.prev()
                } catch (e: RemoteException) {
                    e.printStackTrace()
                }
                activity.binding.root.post(DramaDetailsRefreshTask(activity, 0))
            }
        }
    }
}
