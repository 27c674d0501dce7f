package app.event

import androidx.lifecycle.MutableLiveData

/** App-wide events that screens observe. */
class GlobalEvents private constructor() {

    /** The ids of series that the user has just unlocked with coins. */
    val unlockedSeries = EventChannel<List<String>>()

    /** A LiveData that any thread may [post] to. */
    class EventChannel<T> : MutableLiveData<T>() {
        fun post(value: T) = postValue(value)
    }

    companion object {
        private val instance = GlobalEvents()

        @JvmStatic
        fun get(): GlobalEvents = instance
    }
}
