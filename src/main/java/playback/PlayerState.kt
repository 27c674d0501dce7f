package playback

/** Whether a video player is in front and playing now. */
object PlayerState {
    @JvmField
    @Volatile
    var active = false
}
