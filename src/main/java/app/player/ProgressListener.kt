package app.player

/** Hears a playback progress change (null when unknown). */
interface ProgressListener {
    fun onProgress(progress: Float?)
}
