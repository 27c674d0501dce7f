/*
 * Runs one list update chosen by the kind each public constructor sets, then casts owner and
 * payload back from Any to the types that constructor took. Kind 0 compares the service's current
 * track with a watch-drama list and clears the queue and releases everything when no entry
 * matches. Kind 1 passes an index and item to the popup manager's view model as an error. Kind 2
 * replays the fragment's current episode and refreshes preload.
 */
package app.playback

import app.assets.AssetErrorHandler
import app.player.PreloadHolder
import app.popup.PopupManager
import app.profile.RecommendFragment
import app.event.model.WatchDramaBean
import com.talvatro.tianju.musicplayer.MusicPlayerService
import com.talvatro.tianju.ui.recommendlist.AUIVideoFunctionListView
import java.io.Serializable

/**
 * 按下标应用列表数据的 Runnable，不带 token 校验。
 */
class ListUpdateTask private constructor(
    val kind: Int,
    val index: Int,
    target: Any,
    payload: Any,
) : Runnable {

    val owner = target
    val payload = payload

    /**
     * Kind 0: index selects the entry of MusicPlayerService.queueCache read when the task runs.
     */
    constructor(target: MusicPlayerService, list: MutableList<WatchDramaBean>, index: Int) :
        this(0, index, target, list)

    constructor(target: PopupManager, index: Int, item: Serializable) :
        this(1, index, target, item)

    constructor(index: Int, target: RecommendFragment, controller: AUIVideoFunctionListView) :
        this(2, index, target, controller)

    override fun run() {
        when (kind) {
            0 -> {
                val service = owner as MusicPlayerService
                // Without a current track there is nothing to compare against, so the queue is
                // left untouched.
                service.currentMusic ?: return
                val list = payload as MutableList<WatchDramaBean>
                var match: WatchDramaBean? = null
                // First bean whose dramaId equals the current album id wins, e.g. album id 42
                // matches a bean with dramaId 42 and stops the scan.
                for (bean in list) {
                    if (bean.dramaId == service.currentMusic.albumId) {
                        match = bean
                        break
                    }
                }
                val music = MusicPlayerService.queueCache[index]
                if (match != null) {
                    music.toString()
                    return
                }
                music.toString()
                // No bean matched the playing album, so the queue is emptied before releaseAll
                // runs.
                service.clearQueue()
                service.releaseAll()
            }

            1 -> {
                val manager = owner as PopupManager
                val repository = manager.creatorViewModel as AssetErrorHandler
                repository.handleError(index, payload as Serializable)
            }

            else -> {
                val f = owner as RecommendFragment
                val controller = payload as AUIVideoFunctionListView
                // 仅当下标仍是当前刷新计数且宿主仍活跃时才更新列表
                if (index != f.playRequestId || !f.isHostActive()) return
                controller.playEpisode(f.currentIdx, f.resumeProgressMs)
                controller.syncProgress(f.currentIdx)
                controller.updatePlayingState(f.currentIdx)
                val items = f.dramas
                val state = controller.preloadState
                // A preload state with no manager gets the shared PreloadHolder before the drama
                // list is submitted.
                if (state.manager == null) state.manager = PreloadHolder.shared
                state.submit(items)
            }
        }
    }
}
