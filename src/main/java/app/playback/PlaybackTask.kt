/*
 * Runs one playback step chosen by kind. Kinds 0 to 3 return at once if the service is released or
 * its token has changed since the task was built, so stale tasks die silently. Kind 2 loads or
 * creates the watch-drama record, then posts kind 0 on BackgroundPoster with the same token. Kind
 * 0 loads the source, prepares the player and starts a fade-in. PlaybackHandler posts kinds 1 and
 * 3 to replay, pause or resume.
 */
package app.playback

import android.content.ContextWrapper
import android.content.Intent
import android.media.audiofx.AudioEffect
import com.aliyun.player.source.UrlSource
import com.talvatro.tianju.ProjectApplication
import com.talvatro.tianju.musicplayer.MusicPlayerService
import com.talvatro.tianju.ui.recommendlist.AUIVideoFunctionListView
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity
import app.download.EpisodeDownloadStore
import app.download.ItemQueryFunction
import app.event.model.WatchDramaBean
import app.audio.PlayQueueManager as AppUtils2
import app.util4.AppUtils
import app.thread.BackgroundPoster
import app.log.Logger2

/**
 * 播放器运行时动作任务。kind 0..3 作用于音乐服务（准备播放 / 播放模式处理 / 初始化追剧记录 /
 * 恢复播放），仅在服务未释放且 token 仍为当前值时执行；其余 kind 为短剧分集播放（恢复进度再 playEpisode）。
 */
class PlaybackTask(
    val target: ContextWrapper,
    val token: Long,
    val kind: Int,
) : Runnable {

    override fun run() {
        when (kind) {
            // 准备播放当前曲目：状态通知 → 引擎加载地址并 prepare → 音效控制会话
            0 -> {
                val s = target as MusicPlayerService
                // A task built before the last track change holds a different token and returns
                // here.
                if (s.released || token != s.currentToken) return
                s.broadcast("com.talvatro.music_lake.metachanged")
                PlaybackReporter.report(s.currentMusic.mid, s.currentMusic.albumId)
                s.updateNotification(true)
                // prepared is cleared here and set back to true by PlaybackHandler when the
                // prepared message arrives.
                s.prepared = false
                s.broadcast("com.talvatro.music_lake.play_state")
                s.updateNotification(false)
                Logger2.log("MusicPlayerService", "playingSongInfo:${s.currentMusic}")
                val engine = s.engine
                // A finished download of the episode plays from its file, any other from its URL.
                val uri = EpisodeDownloadStore.runQuery<String?>(ItemQueryFunction(1, EpisodeDownloadStore.currentUserId(), s.currentMusic.mid.orEmpty())) ?: s.currentMusic.uri
                val player = engine.player
                var ready = true
                // A null URI, or any exception while setting the source or preparing, leaves
                // isReady false; the play record, session refresh and broadcast below still run.
                if (uri != null) {
                    try {
                        // started is reset before each load; PlaybackHandler reads the engine's
                        // duration only once it is true again.
                        engine.started = false
                        val source = UrlSource()
                        source.setUri(uri)
                        player.setDataSource(source)
                        player.prepare()
                    } catch (e: Exception) {
                        Logger2.log("MusicPlayerEngine", "Exception:" + e.message)
                        e.printStackTrace()
                        ready = false
                    }
                } else {
                    ready = false
                }
                engine.isReady = ready
                s.musicRepository.recordPlay(s.currentMusic)
                s.mediaSession.refresh()
                val intent = Intent(AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION)
                s.ensureSession()
                // The broadcast carries session id 0 together with the package name.
                intent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, 0)
                intent.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, s.packageName)
                s.sendBroadcast(intent)
                // 加载成功则淡入音量
                if (s.engine.isReady) {
                    // Cancels any pending fade-out before PlaybackHandler starts the fade-in ramp.
                    s.playerHandler.removeMessages(13)
                    s.playerHandler.sendEmptyMessage(14)
                }
                // The retry count is reset whether or not the source became ready.
                s.retryCount = 0
            }

            // 未就绪且播放模式为 1 时从头重播，否则暂停
            1 -> {
                val s = target as MusicPlayerService
                if (s.released || token != s.currentToken) return
                // E.g. ready false with playMode 1 seeks to 0 and plays; ready true, or any other
                // play mode, pauses with true.
                if (!PlaybackController.ready &&
                    AppUtils2.playMode == 1
                ) {
                    s.seekTo(0L, false)
                    s.play()
                } else {
                    s.pausePlayback(true)
                }
            }

            // 初始化追剧记录：没有则新建入库，有则更新后保存；完成后再准备播放
            2 -> {
                val s = target as MusicPlayerService
                if (s.released || token != s.currentToken) return
                val dao = ProjectApplication.database.getWatchDramaDao()
                val userId = AppUtils.getString2("useId")
                // Scans this user's records; the first whose dramaId equals the current album
                // becomes the service's watchDrama and ends the scan.
                for (bean in dao.findByUserId(userId)) {
                    if (bean.dramaId == s.currentMusic.albumId) {
                        s.watchDrama = bean
                        break
                    }
                }
                if (s.watchDrama == null) {
                    // A fresh record starts at position 0 with the track's duration, and the id
                    // returned by the insert is stored back on it.
                    s.watchDrama = WatchDramaBean(0L, null, null, null, null, null, null, null, null, null, 0, 0L)
                    s.watchDrama!!.dramaId = s.currentMusic.albumId
                    s.watchDrama!!.dramaSeriesId = s.currentMusic.mid
                    s.watchDrama!!.userId = AppUtils.getString2("useId")
                    s.watchDrama!!.name = s.currentMusic.title
                    s.watchDrama!!.dramaName = s.currentMusic.musicName
                    s.watchDrama!!.dramaDesc = s.currentMusic.musicDesc
                    s.watchDrama!!.dramaPic = s.currentMusic.coverSmall
                    s.watchDrama!!.currentPlayTime = 0L
                    s.watchDrama!!.totalTime = s.currentMusic.duration
                    s.watchDrama!!.episodeNumber = s.currentMusic.trackNumber
                    s.watchDrama!!.updatedAt = System.currentTimeMillis()
                    val newId = ProjectApplication.database.getWatchDramaDao().insertWatchDrama(s.watchDrama!!)
                    s.watchDrama!!.id = newId
                } else {
                    // 切换到另一集时重置进度到 0；同一集则刷新总时长
                    if (s.watchDrama!!.dramaSeriesId != s.currentMusic.mid) {
                        s.watchDrama!!.currentPlayTime = 0L
                        s.watchDrama!!.totalTime = s.currentMusic.duration
                    } else if (s.currentMusic.duration > 0) {
                        s.watchDrama!!.totalTime = s.currentMusic.duration
                    }
                    s.watchDrama!!.name = s.currentMusic.title
                    s.watchDrama!!.dramaSeriesId = s.currentMusic.mid
                    s.watchDrama!!.episodeNumber = s.currentMusic.trackNumber
                    s.watchDrama!!.updatedAt = System.currentTimeMillis()
                    ProjectApplication.database.getWatchDramaDao().save(s.watchDrama!!)
                }
                // The track is prepared only after the record is in place, with the same token, so
                // a track change in between cancels it.
                BackgroundPoster.post(PlaybackTask(s, token, 0))
            }

            // 恢复播放
            3 -> {
                val s = target as MusicPlayerService
                if (s.released || token != s.currentToken) return
                s.play()
            }

            // 播放短剧分集：有待跳转进度则用之并清除，否则取列表记录的播放进度；都没有则用 token
            else -> {
                val screen = target as EpisodePlayerActivity
                val list = (screen.episodePlayerActivityLayoutBinding.videoList as AUIVideoFunctionListView)
                val index = screen.selectedEpisodeIndex
                val item = screen.pendingSeekMs
                // E.g. pendingSeekMs 5000 plays from 5000 and resets it to -1; pendingSeekMs -1
                // with a recorded 12000 plays from 12000; with nothing recorded, seek is -1 and
                // the token is passed instead.
                val seek = if (item >= 0) {
                    screen.pendingSeekMs = -1L
                    item
                } else {
                    val recorded = (screen.episodePlayerActivityLayoutBinding.videoList as AUIVideoFunctionListView)
                        .getPlayedPosition(screen.selectedEpisodeIndex)
                    if (recorded > 0) recorded else -1L
                }
                list.playEpisode(index, seek.takeIf { it >= 0 } ?: token)
            }
        }
    }
}
