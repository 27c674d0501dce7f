package app.playback

import app.lazy.MusicService
import com.talvatro.tianju.musicplayer.MusicPlayerService

/** The player service of this process, reached without a binding (null while it is not running). */
object LocalPlayer {
    val player: MusicService?
        get() = MusicPlayerService.instance?.localBinder

    fun isPlaying(): Boolean = MusicPlayerService.instance?.isPlaying() == true
}
