package app.data

import androidx.lifecycle.D_2
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.event.model.EpisodeInteractSyncEvent

/**
 * The process-wide event holder that screens observe to hear of changes made elsewhere.
 */
class Repository : ViewModel() {
    /** An episode's like / comment counts changed. */
    val episodeInteractSync = EventLiveData<EpisodeInteractSyncEvent>()

    /** The home screen's inner tab (0 feed, 1 default list, 2 binge list) chosen last. */
    val topTabPosition = D_2<Int>()

    /** Whether the home feed may play now (IndexActivity turns it off off the feed's tab). */
    val playbackEnabled = D_2<Boolean>()

    /** The play history changed (records deleted); the binge library refreshes its edit buttons. */
    val playRecordEvent = EventLiveData<Unit>()

    /** The recent-play state of the home lists; 2 means the recent-play card needs a refresh. */
    val refreshState = D_2<Int>()

    /** A reply's like changed in the comment panel; the comment list's rows follow it. */
    val commentEvents = D_2<app.event.model.CommentChildLikeEvent>()

    /** A comment's like state changed on one screen; the others update their copies. */
    val commentLikeEvents = D_2<app.event.model.CommentLikeEvent>()

    /** The audio player's play mode (0 in order, 1 shuffle) after the user switched it. */
    val modeLive = EventLiveData<Int>()
    // The episode player's app-wide events (EpisodePlayerActivity.initData, EpisodePlayerCallback's kinds 2, 3, 7).
    // The page selected and the page paused are the ones the episode list posts on the app's playback state.
    val rechargeEvent get() = com.talvatro.tianju.ProjectApplication.appViewModel.pageSelected
    val vipEvent get() = com.talvatro.tianju.ProjectApplication.appViewModel.playbackPaused
    val loginState = D_2<List<*>?>()
    /** A series was bought (unlocked with coins); the purchases list reloads (profile). */
    val purchaseUpdates = EventLiveData<Unit>()

    companion object {
        /** The one instance of the process. */
        val shared: Repository by lazy { Repository() }
    }
}

/** Live data that any thread may post to; observers get the value on the main thread. */
class EventLiveData<T> : MutableLiveData<T>() {
    fun post(value: T) = postValue(value)

    /** Observes the events of [owner]'s lifetime (the episode player's form of observe). */
    fun observeEvent(owner: androidx.lifecycle.LifecycleOwner, observer: androidx.lifecycle.Observer<in T>) = observe(owner, observer)
}
