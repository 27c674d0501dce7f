/*
 * Resolves the start position for one episode load request: it runs EpisodeQueryCall under a time
 * limit, takes its result or the caller's fallback, logs which case happened and hands the list to
 * onEpisodesLoaded.
 */
package app.comment2

import app.util4.LocalResumeInfo
import com.talvatro.tianju.network.bean.SeriesDetails
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity
import java.util.concurrent.CancellationException
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Carries one request's generation number, fallback position, details and episodes.
 */
class EpisodeRoomQuery(private val activity: EpisodePlayerActivity, private val requestId: Int, private val fallbackPosition: LocalResumeInfo, private val details: SeriesDetails, private val episodes: List<SeriesEpisodeList>) {
   // Queries the stored resume position for at most 1.5 s; on timeout or error the fallback position is used.
   suspend fun run() {
      this.activity.logStage("room_query_started", "")

      var result: LocalResumeInfo? = null
      var error: Exception? = null
      try {
         result = withTimeoutOrNull(1500L) { EpisodeQueryCall(this@EpisodeRoomQuery.activity, this@EpisodeRoomQuery.episodes).run() }
      } catch (e: CancellationException) {
         // Rethrowing cancellation lets the caller cancel pendingJob; the general catch below
         // would otherwise swallow it.
         throw e
      } catch (e: Exception) {
         error = e
      }

      // Only the most recent request may apply its result.
      if (this.requestId == this.activity.requestGeneration && !this.activity.isDestroyed) {
         // Error and timeout both leave result null and fall back; e.g. a timeout with fallback
         // (2, -1) starts at episode 2 with seek -1.
         val resumeInfo: LocalResumeInfo = result ?: this.fallbackPosition
         if (error != null) {
            val simpleName: String = error.javaClass.simpleName
            this.activity.logStage("room_query_failed_fallback", simpleName)
         } else if (result == null) {
            this.activity.logStage("room_query_timeout_fallback", "")
         } else {
            val message: String = "episodeIndex=" + result.episodeIndex + ", seekMs=" + result.seekMs
            this.activity.logStage("room_query_completed", message)
         }

         this.activity.onEpisodesLoaded(this.details, this.episodes, resumeInfo, this.requestId)
      }
   }
}
