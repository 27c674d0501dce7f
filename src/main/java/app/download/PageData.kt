package app.download

import android.content.Context
import app.event.model.DownloadSeriesSummary
import app.event.model.EpisodeDownloadEntity
import app.ui.callback.ContentListLoader
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Two lists for one page: active episodes and completed summaries.
 */
data class PageData(
    val activeEpisodes: List<EpisodeDownloadEntity>,
    val completedSummaries: List<DownloadSeriesSummary>
) {
    companion object {
        /** Reads My downloads' two lists for [contentType] (blocking; call it off the main thread). */
        @JvmStatic
        fun load(context: Context, contentType: String): PageData? =
            ContentListLoader(contentType).invoke(Continuation(EmptyCoroutineContext) {}) as PageData?
    }
}
