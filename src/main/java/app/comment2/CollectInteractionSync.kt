/*
 * Asks the API to toggle collection of the episode's series and, if the owner still reports the
 * same current user, pushes a recomputed collect state and count to the owner and to the shared
 * loginStatus stream. A reward-points toast replaces the plain success toast, and the pending key
 * always leaves followingKeys when the call ends.
 */
package app.comment2

import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import java.util.concurrent.CancellationException
import app.home.ApiClient
import app.util3.AppContext
import app.util4.AppUtils

private class CollectInteractionSync(
    private val episode: SeriesEpisodeList,
    private val seriesId: String,
    private val pendingKey: String,
    private val owner: EpisodeActionController,
) {
    suspend fun run() {
        try {
            val response = ApiClient.get().toggleCollect(episode.seriesId)
            if (response.code != 200) throw IllegalStateException(response.msg)
            if (!owner.isCurrentUser(seriesId)) {
                return
            }
            val collected = response.data!!.collectStatus == 1
            val current = owner.episodesProvider().firstOrNull { it.seriesId == episode.seriesId }?.seriesVo ?: episode.seriesVo
            // Shifts the count by the change in state: 10 with isCollect false and collected true
            // gives 11, and the reverse gives 9; coerceAtLeast keeps 0 from becoming -1.
            val adjustment = (current?.collectNum ?: 0) + (if (collected) 1 else 0) - (if (current?.isCollect == true) 1 else 0)
            val change = CollectionChange(seriesId, episode.seriesId, collected, adjustment.coerceAtLeast(0))
            owner.updateSeriesStatus(change, collected)
            EpisodeActionController.loginStatus.post(change)
            owner.pendingFetchKeys.add(pendingKey)
            val rewardPoints = response.data?.taskReward?.pointsNum ?: 0
            val rewardShown = rewardPoints > 0
            if (rewardShown) {
                AppUtils.showToast(AppContext.get().getString(R.string.task_reward_points, rewardPoints))
            }
            if (collected && !rewardShown) {
                AppUtils.showToast(owner.listView.context.getString(R.string.collect_success))
            }
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation propagates instead of being shown as an error.
            throw e
        } catch (e: Exception) {
            if (owner.isCurrentUser(seriesId)) {
                owner.showError(e)
            }
        } finally {
            // Runs on success, error, early return and cancellation, so the key never stays
            // pending.
            EpisodeActionController.followingKeys.remove(pendingKey)
        }
    }
}
