/*
 * Runs one play-queue step on the service, picked by kind. Kinds 0 and 4 replace playQueue from
 * the DAO and then post kind 2 or kind 6 respectively through BackgroundPoster. This way the
 * position restore or the playing-track check sees the reloaded queue.
 */
package app.playback

import app.thread.BackgroundPoster
import app.util4.AppUtils
import com.talvatro.tianju.ProjectApplication
import com.talvatro.tianju.musicplayer.MusicPlayerService
import app.event.model.Music

class ServiceTask(@JvmField val service: MusicPlayerService, @JvmField val kind: Int) : Runnable {
    override fun run() {
        val s: MusicPlayerService = service
        when (kind) {
            0 -> {
                s.playQueue = ProjectApplication.playQueueDao().getAll()
                BackgroundPoster.post(ServiceTask(s, 2))
            }
            1 -> {
                // Stored rows are wiped before the in-memory queue is inserted, so storage ends as
                // an exact copy of it.
                ProjectApplication.playQueueDao().deleteAll()
                ProjectApplication.playQueueDao().insertAll(s.playQueue)
            }
            2 -> {
                val string = AppUtils.getInt2(0, "PlayPosition")
                s.playingPosition = string
                // The index is stored on the service even when out of range; e.g. 3 with a
                // three-item queue skips prepare and seek but still sends the queue-change notice.
                if (string >= 0 && string < s.playQueue.size) {
                    s.playingMusic = s.playQueue[s.playingPosition] as Music?
                    s.prepareMusic(true)
                    s.seekTo(AppUtils.getPrefs().getLong("position", 0L), true)
                    s.notifyChange("com.talvatro.music_lake.metachanged")
                }
                s.notifyChange("com.talvatro.music_lake.play_queue_change")
            }
            3 -> {
                var i1 = 0
                while (i1 < MusicPlayerService.playlistTypes.size) {
                    BackgroundPoster.post(ListUpdateTask(s, ProjectApplication.songListDao().getByUserId(AppUtils.getString2("useId")), i1))
                    i1++
                }
            }
            4 -> {
                s.playQueue = ProjectApplication.playQueueDao().getAll()
                BackgroundPoster.post(ServiceTask(s, 6))
            }
            5 -> s.playQueue = ProjectApplication.playQueueDao().getAll()
            6 -> if (s.playingMusic != null) {
                for (k in s.playQueue) {
                    // onQueueUpdated runs once per matching mid, so a track queued twice fires it
                    // twice; no match leaves playingInQueue unchanged.
                    if (k.mid == s.playingMusic!!.mid) {
                        s.playingInQueue = true
                        s.onQueueUpdated()
                    }
                }
            }
            else -> s.onQueueUpdated()
        }
    }
}
