/*
 * Runs one screen update chosen by the kind each constructor sets, and drops it when its token or
 * index no longer matches the target's current value. Kind 0 looks up the saved position of a
 * listed track and saves it on the music service. Kind 1 puts a series' Music items on
 * DramaDetailsActivity as its playlist and starts it. Kind 2 plays the fragment's current episode
 * with the token as playEpisode's second argument, then syncs the list.
 */
package app.playback

import android.content.ComponentCallbacks
import com.talvatro.tianju.ProjectApplication
import com.talvatro.tianju.musicplayer.MusicPlayerService
import com.talvatro.tianju.ui.activity.DramaDetailsActivity
import com.talvatro.tianju.ui.recommendlist.AUIVideoFunctionListView
import app.event.model.Music
import app.event.model.WatchDramaBean
import app.profile.RecommendFragment
import app.util4.AppUtils

/**
 * 带 token 校验的界面更新 Runnable：仅当 token 与当前生效值一致（并吻合额外条件）时才执行，否则丢弃。
 */
class ScreenUpdateTask private constructor(
    val kind: Int,
    val token: Long,
    val index: Int,
    val payload: Any?,
    val target: ComponentCallbacks,
) : Runnable {

    constructor(target: MusicPlayerService, token: Long, list: List<Any>, index: Int) :
        this(0, token, index, list, target)

    constructor(token: Long, target: DramaDetailsActivity, index: Int, payload: ArrayList<Any>) :
        this(1, token, index, payload, target)

    constructor(index: Int, target: RecommendFragment, controller: AUIVideoFunctionListView, token: Long) :
        this(2, token, index, controller, target)

    override fun run() {
        when (kind) {
            // 仅 token 一致（未释放 / 未切歌）时才查该集进度并保存为播放位置
            0 -> {
                val s = target as MusicPlayerService
                if (s.released || token != s.currentToken) return
                val beans = ProjectApplication.database.getWatchDramaDao()
                    .findByUserId(AppUtils.getString2("useId"))
                val music = (payload as List<*>)[index] as Music
                var hit: WatchDramaBean? = null
                // No break, so when several records share the track's mid the last one wins; a
                // null currentPlayTime counts as 0.
                for (b in beans) {
                    if (b.dramaSeriesId == music.mid) hit = b
                }
                val saved = if (hit != null) {
                    val t = hit!!.currentPlayTime
                    t ?: 0L
                } else {
                    0L
                }
                // The token is checked again after the database query, so a track change during
                // the lookup keeps a stale position from being saved.
                if (!s.released && token == s.currentToken) {
                    AppUtils.savePosition(saved)
                    s.save()
                }
            }

            // 仅 generation 一致时才应用短剧分集列表
            1 -> {
                // Compared with PlaybackController.generation, not with a field of the activity.
                if (token != PlaybackController.generation) return
                val d = target as DramaDetailsActivity
                d.pendingIndex = index
                // Only Music elements of the payload are kept; anything else in the list is
                // dropped.
                d.playlist = (payload as ArrayList<*>).filterIsInstance<Music>()
                // The series id is joined directly to the series title, with no separator.
                d.playlistSource = d.seriesId + d.seriesDetails.seriesVo.title
                d.updateTitle()
                d.startPendingPlaylist()
            }

            // 仅当刷新计数未变且宿主仍活跃时，播放指定集并同步列表状态
            else -> {
                val f = target as RecommendFragment
                val controller = payload as AUIVideoFunctionListView
                // index holds the fragment's playRequestId from creation; any later request
                // changes it and this task is skipped.
                if (index != f.playRequestId || !f.isHostActive()) return
                controller.playEpisode(f.currentIdx, token)
                controller.syncProgress(f.currentIdx)
                controller.updatePlayingState(f.currentIdx)
            }
        }
    }
}
