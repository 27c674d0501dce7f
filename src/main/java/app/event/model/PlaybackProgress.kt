package app.event.model

/** A position report of the audio player: [position] and [duration] in ms. */
data class PlaybackProgress(val position: Long, val duration: Long)
