/*
 * Routes results delivered to a DramaDetailsActivity into UI and playback updates, and mode
 * decides how the single argument is read. Mode 0 takes loaded series details, fills the title,
 * cover and episode list, and on first use picks which episode to start or resume. Modes 1 to 5
 * and the fallback handle the favorite icon, a follow result, playback and music changes, a sleep
 * timer and a speed choice. The activity flags detailsLoaded and playbackInitialized keep the view
 * event and the start-up episode choice from repeating once they are set.
 */
package app.ui.callback

import android.os.RemoteException
import analytics.Analytics
import app.analytics.event.EventProperties
import app.event.model.Music
import app.event.model.PlayerClearEvent
import app.event.model.SpeedListBean
import app.playback.MusicServiceClient
import app.playback.PlaybackController
import app.playback.PlaybackState
import app.util4.AppUtils
import app.util4.GlobalState
import app.util4.ImageLoader
import com.bumptech.glide.c_2
import com.talvatro.tianju.network.bean.SeriesDetails
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.ui.activity.DramaDetailsActivity
import kotlin.jvm.internal.Lambda

class DramaDetailsCallback(
    val activity: DramaDetailsActivity,
    val mode: Int,
) : Lambda<Any?>(1), Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        // Each mode first casts value. A value of the wrong type throws ClassCastException,
        // although the nullable casts accept null.
        return when (mode) {
            0 -> {
                value as SeriesDetails
                activity.seriesDetails = value
                // The view event is sent only the first time details arrive, and later calls skip
                // it.
                if (!activity.detailsLoaded) {
                    activity.detailsLoaded = true
                    Analytics.track("DramaDetailView", EventProperties(7, activity, value))
                }
                val coverUrl = value.seriesVo.coverUrl
                activity.binding.tvTitle.text = value.seriesVo.title
                ImageLoader.loadCover(activity, activity.binding.ivCover, coverUrl, 32)
                activity.episodeAdapter.setList(value.episodes)
                activity.updateTitle()
                activity.updatePlayButtonIcon()
                if (!activity.playbackInitialized) {
                    val episodes = activity.seriesDetails.episodes
                    // A missing or blank episodeId extra counts as no request.
                    var episodeId = activity.intent.getStringExtra("episodeId")
                    if (episodeId == null || episodeId.isBlank()) {
                        episodeId = null
                    }
                    val currentMusic = MusicServiceClient.getCurrentSong()
                    var index = 0
                    var foundIndex = -1
                    // Without the drama_float_keep_playback extra, an episode is chosen and then
                    // started or resumed. With it, playback is left alone and only the episode
                    // index and the UI are synced.
                    if (!activity.intent.getBooleanExtra("drama_float_keep_playback", false)) {
                        // With no requested episode, this falls back to the current song's id, but
                        // only when that song's albumId matches this series.
                        val resumeEpisodeId = episodeId
                            ?: if (currentMusic?.albumId == activity.seriesId) currentMusic?.id else null
                        // Requested episode, else the one last played, else the first playable one
                        val episode: SeriesEpisodeList? = if (episodeId != null) {
                            // A requested episode that is missing or not playable gives null here,
                            // with no fallback, so the toast below is shown.
                            episodes.firstOrNull { it.episodeId == episodeId && it.isAllowPlay }
                        } else {
                            (if (resumeEpisodeId != null) {
                                episodes.firstOrNull { it.episodeId == resumeEpisodeId && it.isAllowPlay }
                            } else {
                                null
                            }) ?: episodes.firstOrNull { it.isAllowPlay }
                        }
                        // Example: if every episode has isAllowPlay false, the toast is shown and
                        // playbackInitialized stays false, so the next mode 0 call tries again.
                        if (episode == null) {
                            AppUtils.showToast(activity.getString(2131886477))
                        } else {
                            activity.playbackInitialized = true
                            // Only when this exact episode of this series is already the current
                            // song is it resumed in place; otherwise playEpisodeById starts it.
                            if (currentMusic?.albumId != activity.seriesId ||
                                currentMusic?.id != episode.episodeId
                            ) {
                                activity.playEpisodeById(episode.episodeId)
                            } else {
                                // Linear search for the position, for example 2 for the third
                                // item. foundIndex stays -1 if the id is absent.
                                for (item in episodes) {
                                    if (item.episodeId == episode.episodeId) {
                                        foundIndex = index
                                        break
                                    }
                                    index++
                                }
                                activity.currentEpisodeIndex = foundIndex
                                // If the controller state names another series or episode, or
                                // nothing is playing, the Music entry in c_2.c(seriesDetails)
                                // whose id matches is passed to pauseOrResume.
                                val state = PlaybackController.state.value as PlaybackState?
                                if (state?.seriesId != activity.seriesId ||
                                    state?.episodeId != episode.episodeId ||
                                    !MusicServiceClient.isPlaying()
                                ) {
                                    var music: Music? = null
                                    for (item in c_2.c(activity.seriesDetails)) {
                                        if ((item as Music).id == episode.episodeId) {
                                            music = item
                                            break
                                        }
                                    }
                                    if (music != null) {
                                        PlaybackController.pauseOrResume(activity, music)
                                    }
                                }
                                // If nothing is playing even after that, the service is told to
                                // resume directly. A RemoteException is only logged.
                                if (!MusicServiceClient.isPlaying()) {
                                    try {
                                        MusicServiceClient.musicService?.resume()
                                    } catch (e: RemoteException) {
                                        e.printStackTrace()
                                    }
                                }
                                // State is synced after any resume and before the UI refresh.
                                PlaybackController.syncState()
                                activity.updatePlaybackUi()
                            }
                        }
                    } else {
                        // The current song's id wins when it belongs to this series. Otherwise the
                        // requested episodeId, which may be null, is looked up. For example, a
                        // song from another series and no extra leave index at -1 unless an
                        // episode id is null.
                        val targetId =
                            if (currentMusic?.albumId == activity.seriesId) currentMusic?.id else episodeId
                        for (item in episodes) {
                            if (item.episodeId == targetId) {
                                foundIndex = index
                                break
                            }
                            index++
                        }
                        activity.currentEpisodeIndex = foundIndex
                        // Marked initialized only when the kept playback belongs to this series.
                        activity.playbackInitialized = currentMusic?.albumId == activity.seriesId
                        activity.updatePlaybackUi()
                    }
                }
                Unit
            }
            1 -> {
                value as Boolean
                // True and false choose between two icon resources.
                activity.binding.ivFavorite.setImageResource(
                    if (value) 2131689758 else 2131689515,
                )
                Unit
            }
            2 -> {
                // Tracks the follow event with the possibly null value, then reloads details only
                // when a series id is known.
                value as Int?
                Analytics.track("SeriesFollow", EventProperties(8, activity, value))
                if (activity.seriesId.isNotBlank()) {
                    activity.viewModel.loadSeriesDetail(activity.seriesId)
                }
                Unit
            }
            3 -> {
                value as Boolean?
                activity.updatePlaybackUi()
                Unit
            }
            4 -> {
                // Only music of this series refreshes the UI. Null, or music from another album,
                // is ignored.
                value as Music?
                if (value?.albumId == activity.seriesId) {
                    activity.updatePlaybackUi()
                }
                Unit
            }
            5 -> {
                // The number is truncated to Int, so 30.9 becomes 30, and it is passed with the
                // fixed string "-1".
                DramaDetailsActivity.setSleepTimer(
                    activity,
                    (value as Number).toInt(),
                    "-1",
                )
                Unit
            }
            else -> {
                // Any mode above 5, or a negative one, lands here and casts value to
                // SpeedListBean.
                value as SpeedListBean
                // The value is stored in GlobalState.playSpeed first, and that stored value is then
                // applied.
                GlobalState.playSpeed = value.value
                activity.setPlaySpeed(GlobalState.playSpeed)
                Unit
            }
        }
    }
}
