package app.music

import androidx.lifecycle.MutableLiveData
import app.event.model.Music

/**
 * The player service's notices inside the app: [playStateEvents] hears each play/pause change,
 * [musicChangeEvents] each change of the current track.
 */
class MusicManager private constructor() {
    val playStateEvents = MutableLiveData<Boolean>()
    val musicChangeEvents = MutableLiveData<Music?>()

    companion object {
        private val instance = MusicManager()

        @JvmStatic
        fun getInstance(): MusicManager = instance
    }
}
