package playback

/** Hears a list player's progress and its stop; playId is the player's page in the list. */
interface PlaybackEventListener {
    fun onProgressChanged(playId: Int, progress: Long)

    fun onPlaybackStopped(playId: Int)
}
