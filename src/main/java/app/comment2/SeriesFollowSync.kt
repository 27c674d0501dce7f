/*
 * Works out whether the current user follows an episode's creator and hands the result to the
 * owner, checking three sources in order: the creator being the series id itself, an inline
 * isFollow flag, then a network lookup. The lookup runs only once per cache key, its result is
 * dropped if followCounts changed meanwhile, and the job key is always removed when the work ends.
 */
package app.comment2

import app.home.ApiClient
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import java.util.concurrent.CancellationException

private class SeriesFollowSync(
    private val episode: SeriesEpisodeList,
    private val seriesId: String,
    private val pendingKey: String,
    private val owner: EpisodeActionController,
) {
    private var creatorId = ""
    private var cacheKey = ""
    private var expectedUserSnapshot = 0

    suspend fun run() {
        try {
            creatorId = owner.loadCreatorProfile(episode)
            if (creatorId.isBlank() || !owner.isCurrentUser(seriesId)) return
            if (creatorId == seriesId) {
                // Here creatorId equals seriesId, so the self flag is always true.
                owner.updateFollowForSeries(creatorId, true, creatorId == seriesId)
                return
            }
            cacheKey = "$seriesId/$creatorId"
            val inlineFollow = episode.seriesVo?.isFollow
            if (inlineFollow != null) {
                val followed = inlineFollow == 1
                owner.followStates[cacheKey] = followed
                owner.updateFollowForSeries(creatorId, followed, creatorId == seriesId)
                return
            }
            // A key already in fetchedKeys skips the network lookup.
            if (cacheKey in owner.fetchedKeys) return
            // Taken before the request so that a follow count change during the call can be
            // detected.
            expectedUserSnapshot = EpisodeActionController.followCounts[cacheKey] ?: 0
            val response = ApiClient.get().isFollowing(creatorId)
            // With a snapshot of 3, the result applies only if the count for this key is still 3
            // and the owner still reports the same current user.
            if (response.code == 200 && owner.isCurrentUser(seriesId) && expectedUserSnapshot == (EpisodeActionController.followCounts[cacheKey] ?: 0)) {
                val followed = response.data!! == 1
                owner.followStates[cacheKey] = followed
                owner.updateFollowForSeries(creatorId, followed, creatorId == seriesId)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // A failed lookup leaves the follow state unchanged.
        } finally {
            owner.followJobs.remove(pendingKey)
        }
    }
}
