package app.state

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * 应用级播放状态: the process-wide ViewModel that ProjectApplication creates as appViewModel. The
 * players write these events; screens observe them.
 */
class PlaybackState : ViewModel() {
    /** 定时关闭到点 (the sleep timer paused the audio drama). */
    val timerFinished = PlaybackEvent<Boolean>()

    /** The player's position in ms. */
    val playPosition = PlaybackEvent<Int>()

    /** A seek has finished. */
    val seekCompleted = PlaybackEvent<Boolean>()

    /** The feed paused an episode (its position and second). */
    val playbackPaused = PlaybackEvent<Any>()

    /** The page selected in the episode feed. */
    val pageSelected = PlaybackEvent<Int>()
}

/**
 * A LiveData that any thread may set: on the main thread at once, elsewhere through postValue.
 * The writers use the names post, i, update and updateProgress.
 */
class PlaybackEvent<T> : MutableLiveData<T>() {
    fun post(value: T) {
        if (Looper.myLooper() == Looper.getMainLooper()) setValue(value) else postValue(value)
    }

    fun i(value: T) = post(value)

    fun update(value: T) = post(value)

    fun updateProgress(value: T) = post(value)

    fun observeEvent(owner: androidx.lifecycle.LifecycleOwner, observer: androidx.lifecycle.Observer<in T>) = observe(owner, observer)
}
