/*
 * Sends a like toggle for an episode and brings the local like status and count in line with the
 * server's answer, with a toast when the answer carries a points reward. On failure or
 * cancellation it restores the original status and count. Every local change waits until
 * isCurrentUser(seriesId) still holds, and the finally block always removes the request key from
 * likedKeys.
 */
package app.comment2

import app.home.ApiClient
import app.util3.AppContext
import app.util4.AppUtils
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import java.util.concurrent.CancellationException

internal suspend fun EpisodeActionController.updateLikeStatus(
    episode: SeriesEpisodeList,
    seriesId: String,
    originalStatus: Int,
    originalCount: Int,
    requestKey: String
    ) {
        try {
            val response = ApiClient.getService().toggleEpisodeLike(episode.episodeId)
            if (response.code != 200) {
                throw IllegalStateException(response.msg.toString())
            }
            if (!isCurrentUser(seriesId)) return

            val finalStatus = response.data!!.likeStatus.coerceIn(0, 1)
            // The count moves by the change in status, not by a fixed step: an original status of
            // 1 with count 10 and a server status of 0 gives 10 + 0 - 1 = 9, and the result never
            // drops below zero.
            val nextCount = (originalCount + finalStatus - originalStatus).coerceAtLeast(0)
            updateLikeState(episode, finalStatus, nextCount)

            val pointsNum = response.data?.taskReward?.pointsNum ?: 0
            if (pointsNum > 0) {
                val context = AppContext.get().getString(
                    com.talvatro.tianju.R.string.home_points_reward,
                    pointsNum
                )
                AppUtils.showToast(context)
            }
        } catch (e: CancellationException) {
            if (isCurrentUser(seriesId)) {
                updateLikeState(episode, originalStatus, originalCount)
            }
            throw e
        } catch (e: Exception) {
            if (isCurrentUser(seriesId)) {
                updateLikeState(episode, originalStatus, originalCount)
                showError(e)
            }
        } finally {
            EpisodeActionController.likedKeys.remove(requestKey)
        }
    }
