/*
 * Handles the music service's messages on the given looper: loading, prepared, play-address
 * errors, audio focus, volume ramps and progress. Each message runs under a lock on the weak
 * service reference. Several codes only post PlaybackTask or ServiceTask runnables to the
 * service's main handler, so play and pause happen there. Codes 13 and 14 re-send themselves with
 * a 10 ms delay and share upVolumeCache. Progress messages update the owner's watch-drama record,
 * and the owner's executor does the write.
 */
package app.playback

import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.os.Message
import app.anim.RunnableTask
import app.event.model.PlaybackProgress
import app.util4.AppUtils
import com.talvatro.tianju.musicplayer.MusicPlayerService
import app.log.Logger2
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch

/**
 * 播放器内部消息处理：分发加载中 / 准备完成 / 播放异常 / 音频焦点 / 音量淡入淡出 / 进度 等消息，
 * 必要时再 post 回主线程。
 */
class PlaybackHandler(
    val owner: MusicPlayerService,
    service: MusicPlayerService,
    looper: Looper?
) : Handler(looper!!) {
    // 弱引用持有服务，避免 Handler 泄漏 Service
    val serviceRef: WeakReference<MusicPlayerService> = WeakReference<MusicPlayerService>(service)
    /**
     * Ramp volume, starting at 1.0; the fade-out step never leaves it below 0.2, the fade-in step
     * never above 1.0, and focus gain resets it to 0.
     */
    var upVolumeCache = 1.0f

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        // Read once per message, so every branch works on the same snapshot of the service.
        val service: MusicPlayerService? = serviceRef.get()
        synchronized(serviceRef) {
            when (msg.what) {
                2 -> {
                    // Posts a kind-1 task stamped with the current token, so it is dropped if the
                    // track changes before the main thread runs it.
                    service!!.mainHandler.post(PlaybackTask(service, service.currentToken, 1))
                }

                3 -> {
                    service!!.wakeLock.release()
                }

                4 -> {
                    service!!.mainHandler.post(PlaybackTask(service, service.currentToken, 1))
                }

                // 播放地址异常：重试上限内重新播放，否则暂停
                5 -> {
                    // A released service is never retried.
                    if (service!!.released) return
                    Logger2.log("歌曲播放地址异常，请切换其他歌曲")
                    // retryCount counts consecutive errors: with maxRetry 3, errors one and two
                    // replay the playlist and the third pauses; progress messages reset it to 0.
                    owner.retryCount += 1
                    if (owner.retryCount < owner.maxRetry) {
                        service.playQueue(owner.playlist)
                    } else {
                        Logger2.log("歌曲播放地址异常，暂停播放")
                        owner.mainHandler.post(ServiceTask(service, 7))
                        // The state update runs as a coroutine in PlaybackController.scope, not on
                        // this looper.
                        PlaybackController.scope.launch { updatePlaybackState() }
                    }
                }

                // 加载状态
                7 -> {
                    // msg.obj must be an Int here; any other object makes the cast throw.
                    msg.obj as Int
                    owner.broadcast("com.talvatro.music_lake.play_state_loading")
                }

                // 准备完成：记录真实时长 → 恢复保存的位置 → 开始播放并发播放状态
                8 -> {
                    if (service!!.released) return
                    var duration = 0L
                    // Duration stays 0 unless the engine exists and has started; then the stored
                    // duration and play record are left as they were.
                    if (service.engine != null && service.engine.started) {
                        duration = service.engine.duration
                    }
                    if (duration > 0) {
                        service.duration = duration.toInt()
                        service.currentMusic?.let {
                            it.duration = duration
                            service.musicRepository.recordPlay(it)
                        }
                    }
                    // The position saved in preferences (default 0) is applied before playback
                    // starts, so the track resumes from it.
                    owner.seekTo(AppUtils.getPrefs().getLong("position", 0L), false)
                    owner.prepared = true
                    service.startPlayback()
                    owner.updateNotification(false)
                    owner.broadcast("com.talvatro.music_lake.play_state")
                    owner.setLoading(false)
                }

                // 音频焦点变化：失焦暂停 / 获焦恢复（做淡出淡入）
                12 -> {
                    if (service!!.released) {
                        owner.resumeOnFocus = false
                        return
                    }
                    when (msg.arg1) {
                        AudioManager.AUDIOFOCUS_LOSS_TRANSIENT, AudioManager.AUDIOFOCUS_LOSS -> {
                            if (service.isPlaying) {
                                // Only a transient loss while playing arms resume-on-gain; a
                                // permanent loss while playing clears it, and a loss while paused
                                // leaves it unchanged.
                                owner.resumeOnFocus = (msg.arg1 == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
                            }
                            owner.mainHandler.post(ServiceTask(service, 7))
                        }

                        AudioManager.AUDIOFOCUS_GAIN -> {
                            if (!service.isPlaying && owner.resumeOnFocus) {
                                owner.resumeOnFocus = false
                                // Playback is resumed at volume 0 through a kind-3 task; this
                                // branch sends no fade-in itself.
                                upVolumeCache = 0.0f
                                try {
                                    service.engine.setVolume(0.0f)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                owner.mainHandler.post(PlaybackTask(service, service.currentToken, 3))
                            } else {
                                // A pending fade-out is cancelled before fading in; the duck
                                // branch does the reverse, so the two ramps do not interleave.
                                removeMessages(13)
                                sendEmptyMessage(14)
                            }
                        }

                        AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                            removeMessages(14)
                            sendEmptyMessage(13)
                        }
                    }
                }

                // 淡出：音量每 10ms 一步减到 0.2 后停
                13 -> {
                    // Steps of 0.05 every 10 ms, so from 1.0 it takes about 16 steps, roughly 160
                    // ms, to reach the 0.2 floor.
                    upVolumeCache -= 0.05f
                    if (upVolumeCache > 0.2f) {
                        sendEmptyMessageDelayed(13, 10)
                    } else {
                        upVolumeCache = 0.2f
                    }
                    val engine = service!!.engine
                    try {
                        engine.setVolume(upVolumeCache)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // 淡入：音量每 10ms 一步加到 1.0 后停
                14 -> {
                    // Steps of 0.01 every 10 ms, so going from 0 to 1.0 takes about 100 steps,
                    // roughly one second.
                    upVolumeCache += 0.01f
                    if (upVolumeCache < 1.0f) {
                        sendEmptyMessageDelayed(14, 10)
                    } else {
                        upVolumeCache = 1.0f
                    }
                    val engine = service!!.engine
                    try {
                        engine.setVolume(upVolumeCache)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // 播放进度回调：更新当前曲时长 + 把进度/总时长/集数写回追剧表（后台线程入库）
                16 -> {
                    // A null payload skips both the duration refresh and the watch-drama update,
                    // but the retry count is still reset.
                    val progress = msg.obj as PlaybackProgress?
                    owner.retryCount = 0 // 收到进度即清零重试计数
                    if (service != null && progress != null) {
                        val dur = progress.duration
                        // Duration is rewritten and the play recorded only when the reported value
                        // is positive and differs from the stored one, so repeated ticks with the
                        // same duration cause no writes.
                        if (dur > 0 && service.duration != dur.toInt()) {
                            service.duration = dur.toInt()
                            service.currentMusic?.let {
                                it.duration = dur
                                service.musicRepository.recordPlay(it)
                            }
                        }
                    }
                    // Needs a current track, a progress payload and an existing watch-drama
                    // record; otherwise nothing is stored.
                    if (owner.currentMusic == null || progress == null || owner.watchDrama == null) return
                    owner.watchDrama!!.currentPlayTime = progress.position
                    if (progress.duration > 0) {
                        owner.watchDrama!!.totalTime = progress.duration
                    }
                    owner.watchDrama!!.name = owner.currentMusic.title
                    owner.watchDrama!!.episodeNumber = owner.currentMusic.trackNumber
                    // updatedAt only moves forward once the service reports playback as prepared.
                    if (service != null && service.prepared) {
                        owner.watchDrama!!.updatedAt = System.currentTimeMillis()
                    }
                    // The record is written off this handler's thread through the owner's
                    // executor.
                    owner.executor.execute(
                        RunnableTask(owner.watchDrama, 11)
                    )
                }
            }
        }
    }
}
