/*
 * Keeps, for the whole process, the latest follow change per viewer and creator pair, a count of
 * changes per pair, and the single latest change. Each change is published through LiveData.
 */
package app.comment

import androidx.lifecycle.MutableLiveData

object FollowTracker {
    private val state = MutableLiveData<Map<Pair<String, String>, FollowChange>>(emptyMap())
    private val changeCounts = linkedMapOf<Pair<String, String>, Int>()

    fun setFollowed(viewerId: String, creatorId: String, followed: Boolean) {
        val viewerAndCreatorId = viewerId to creatorId
        // The count rises on every call, even when the followed value is unchanged.
        changeCounts[viewerAndCreatorId] = changeCount(viewerId, creatorId) + 1
        // LiveData's value setter must run on the main thread, so callers of setFollowed must call
        // it there.
        state.value = (state.value ?: emptyMap()) + (viewerAndCreatorId to FollowChange(viewerId, creatorId, followed))
        followState.value = FollowChange(viewerId, creatorId, followed)
    }

    fun changeCount(viewerId: String, creatorId: String): Int {
        return changeCounts[viewerId to creatorId] ?: 0
    }
    fun getState() = state

    /** The last change set here alone, for screens that follow one creator at a time. */
    val followState = MutableLiveData<FollowChange>()
}
