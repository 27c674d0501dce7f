/*
 * Reports a play of one episode to the API through recordPlay, discarding the result and any
 * exception thrown.
 */
package app.playback

import app.home.ApiClient
import com.talvatro.tianju.network.param.PlayRecordParam

class PlayRecordReporter(
    val userId: String,
    val seriesId: Int,
    val episodeId: String
) {
    public suspend fun reportPlay() {
        runCatching {
            ApiClient.getApi().recordPlay(
                PlayRecordParam(userId, 0, seriesId, episodeId)
            )
        }
    }
}
