/*
 * Asks the server whether a series is collected and, while the request is still current, pushes an
 * adjusted collect count through updateSeriesStatus. A non-200 reply or other failure drops the
 * key from pendingFetchKeys, while the likeJobs entry is cleared in every case.
 */
package app.comment2

import com.talvatro.tianju.network.bean.SeriesEpisodeList
import app.home.ApiClient
import java.util.concurrent.CancellationException

suspend fun EpisodeActionController.collectSeries(
    list: SeriesEpisodeList,
    userId: String,
    mutationKey: String,
    requestVersion: Int,
) {
    try {
        try {
            val response = ApiClient.service().isSeriesCollected(seriesId = list.seriesId)
            if (response.code != 200) throw IllegalStateException(response.msg.toString())
            // Stale results are dropped: another user, a key in followingKeys, or a followCounts
            // value differing from requestVersion.
            if (isCurrentUser(userId) && mutationKey !in EpisodeActionController.followingKeys &&
                (EpisodeActionController.followCounts[mutationKey] ?: 0) == requestVersion
            ) {
                val current = episodesProvider().firstOrNull { it.seriesId == list.seriesId }?.seriesVo ?: list.seriesVo
                val collected = response.data as Boolean
                // E.g. 5 with isCollect false and collected true gives 6; never below 0.
                val count = ((current?.collectNum ?: 0) + (if (collected) 1 else 0) - (if (current?.isCollect == true) 1 else 0)).coerceAtLeast(0)
                updateSeriesStatus(CollectionChange(userId, list.seriesId, collected, count), collected)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            pendingFetchKeys.remove(mutationKey)
        }
    } finally {
        likeJobs.remove(mutationKey)
    }
}
