/*
 * Looks up one episode's duration in the series detail and returns c_2.f's result for it.
 */
package app.playback

import app.home.ApiClient

suspend fun resolveEpisodeDurationMs(seriesId: String, episodeId: String): Long {
    val body = ApiClient.get().getSeriesDetail(seriesId)
    // A non-200 response, a missing episode or a missing duration all pass null on to c_2.f.
    val response = if (body.code == 200) body else null
    val series = response?.data
    val ep = series?.episodes?.firstOrNull { it.episodeId == episodeId }
    return com.bumptech.glide.c_2.f(ep?.duration)
}
