package app.data

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.event.model.EpisodeInteractSyncEvent

/**
 * The process-wide event holder that screens observe to hear of changes made elsewhere.
 */
class Repository : ViewModel() {
    /** An episode's like / comment counts changed. */
    val episodeInteractSync = EventLiveData<EpisodeInteractSyncEvent>()

    companion object {
        /** The one instance of the process. */
        val shared: Repository by lazy { Repository() }
    }
}

/** Live data that any thread may post to; observers get the value on the main thread. */
class EventLiveData<T> : MutableLiveData<T>() {
    fun post(value: T) = postValue(value)
}
