package app.comment2

import app.comment.FollowTracker
import app.home.ApiClient
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import java.util.concurrent.CancellationException

// region 关注状态同步。
 /**
     * 获取剧集作者，未关注时发起关注，并同步关注状态。
     * Resolve the episode's creator, follow them when not yet followed and sync the follow state.
     */
   internal suspend fun EpisodeActionController.loadEpisodeStatus(
        episode: SeriesEpisodeList,
        seriesId: String,
        requestKey: String
    ) {
        // Set only after this call claims the key in fetchedKeys, so the finally block never
        // releases a key that another call holds.
        var followKey: String? = null
        try {
            val userId = loadCreatorProfile(episode)
            if (userId.isBlank() || userId == seriesId || !isCurrentUser(seriesId)) return

            val key = "$seriesId/$userId"
            // add returns false while the same series/user pair is already being processed, so a
            // duplicate call stops here without a request.
            if (!fetchedKeys.add(key)) return
            followKey = key
            EpisodeActionController.followCounts[key] = (EpisodeActionController.followCounts[key] ?: 0) + 1
            val statusResponse = ApiClient.getService().isFollowing(userId)
            if (statusResponse.code != 200) {
                throw IllegalStateException(statusResponse.msg.toString())
            }
            // Checked again after the network call, because the current user may have changed
            // while it was suspended.
            if (!isCurrentUser(seriesId)) return
            if (statusResponse.data != 1) {
                val toggleResponse = ApiClient.getService().toggleFollow(userId)
                if (toggleResponse.code != 200) {
                    throw IllegalStateException(toggleResponse.msg.toString())
                }
                if (isCurrentUser(seriesId)) {
                    val finalStatus = toggleResponse.data == 1
                    followStates[key] = finalStatus
                    updateFollowForSeries(userId, finalStatus, notify = true)
                    FollowTracker.setFollowed(seriesId, userId, finalStatus)
                }
            } else {
                followStates[key] = true
                updateFollowForSeries(userId, true, notify = false)
                FollowTracker.setFollowed(seriesId, userId, true)
            }
        } catch (e: CancellationException) {
            // Rethrown so that cancellation is never shown as an error.
            throw e
        } catch (e: Exception) {
            if (isCurrentUser(seriesId)) {
                showError(e)
            }
        } finally {
            // Runs on every exit, including the early returns, so both keys are freed and the next
            // request is not blocked.
            pendingFetchKeys.remove(requestKey)
            followKey?.let { fetchedKeys.remove(it) }
        }
    }

    /**
     * 将作者的关注状态同步到列表数据，需要时刷新列表。
     * Apply the author's follow state to the list data and refresh the list when requested.
     */
    private fun EpisodeActionController.updateFollowForSeries(userId: String, followed: Boolean, notify: Boolean) {
        // The pages are updated by the controller's own member either way (members win over this
        // extension); notify only tells which path asked.
        updateFollowForSeries(userId, followed, userId == EpisodeActionController.currentUserId())
    }
// endregion
