package app.playback

import app.event.model.Music
import app.event.model.PlayerClearEvent

// Both events only resync the floating playback state; the event itself is not read.
val musicEvent: (Music) -> Unit = {
    PlaybackController.syncState()
}

/**
 * Same body as musicEvent, so resync changes belong in syncState.
 */
val resetEvent: (PlayerClearEvent) -> Unit = {
    PlaybackController.syncState()
}
