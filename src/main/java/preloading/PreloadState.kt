package preloading

import app.episode.EpisodeAdapter
import app.player.PreloadManager
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import episode.viewholder.EpisodeViewHolder

/**
 * The episode list's preload window: the manager that preloads the episodes around
 * [initPosition], and the start of the page's own player there.
 */
class PreloadState {
    @JvmField
    var player: PreloadManager? = null

    /** The page the preload window is centred on. */
    @JvmField
    var initPosition = 0

    var manager: PreloadManager?
        get() = player
        set(value) {
            player = value
        }

    /** Centres the preload window on [position] and starts the page's player unless the user paused it. */
    fun initAndPlay(position: Int, holder: EpisodeViewHolder?) {
        initPosition = position
        player?.moveTo(position)
        val p = EpisodeAdapter.playerOf(holder) ?: return
        p.prepare()
        if (!p.pausedByUser && p.canResume() && !p.isPlaying()) p.start()
    }

    /** Gives the manager the list's episodes (same order as the pages). */
    fun doepisodeList(episodes: List<SeriesEpisodeList>) {
        val m = player ?: return
        synchronized(m) {
            m.episodes.clear()
            m.episodes.addAll(episodes)
            m.currentIndex = -1
        }
    }

    /** New episodes for the list: the window is rebuilt around [initPosition]. */
    fun submit(items: List<SeriesEpisodeList>) {
        doepisodeList(items)
        player?.moveTo(initPosition)
    }
}
