/*
 * Runs one of several download-row queries, chosen by mode, as a no-argument function;
 * RefreshSuspendLambda sends it to runOnExecutor with mode 1. The fields are passed on in shifted
 * roles: filterDownloads receives seriesId as userId, category as seriesId and source as
 * seriesTitle, while matchesFilter receives category, source and contentType.
 */
package app.download

import app.lazy.ServiceLocator
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.EmptyCoroutineContext

/**
 * mode 0: filtered downloads
 * mode 1: refresh the watch record of every series among the filtered downloads that are not "broadcast_drama"
 * mode 2: rows for seriesId matching the filter, mapped as a list
 * mode 3: filtered downloads, mapped as a list
 * mode else (default): rows for seriesId matching the filter
 */
class SourceFetchFunction(
    private val seriesId: String,
    private val category: String,
    private val source: String,
    private val contentType: String,
    private val mode: Int,
) : () -> Any? {
    /**
     * The content type is derived from mode: 4 gives "broadcast_drama" and anything else gives
     * "manju". Mode 4 has no branch of its own, so it falls into the last branch, which filters
     * the listed rows with "broadcast_drama".
     */
    constructor(seriesId: String, category: String, source: String, mode: Int) : this(
        seriesId,
        category,
        source,
        contentType = if (mode == 4) "broadcast_drama" else "manju",
        mode = mode,
    )

    override fun invoke(): Any? {
        @Suppress("UNCHECKED_CAST")
        return when (mode) {
            0 -> EpisodeDownloadStore.filterDownloads(
                userId = seriesId,
                seriesId = category,
                seriesTitle = source,
                contentType = contentType,
            )
            // Each distinct, non-blank seriesId among the filtered rows that are not
            // "broadcast_drama" is looked up once.
            1 -> {
                EpisodeDownloadStore.filterDownloads(
                    userId = seriesId,
                    seriesId = category,
                    seriesTitle = source,
                    contentType = contentType,
                )
                    .filter { it.contentType != "broadcast_drama" }
                    .map { it.seriesId }
                    .filter { it.isNotBlank() }
                    .distinct()
                    .forEach { targetSeriesId ->
                        runBlocking(EmptyCoroutineContext) {
                            // runBlocking blocks the calling thread for each lookup. The account
                            // key is this instance's seriesId, and a null record is skipped
                            // instead of being passed to refreshRecentWatchInfo.
                            ServiceLocator.getDatabase()
                                .getEpisodeWatchRecordDao()
                                .findRecord(accountKey = seriesId, seriesKey = targetSeriesId)
                        }
                            ?.let(EpisodeDownloadStore::refreshRecentWatchInfo)
                    }
                // This mode works only through side effects, so it returns Unit.
                Unit
            }
            2 -> {
                // Mode 2 and the last branch share this filter; mode 2 also passes the rows
                // through mapAll.
                val rows = EpisodeDownloadStore.getDao()
                    .listByUser(seriesId)
                    .filter { EpisodeDownloadStore.matchesFilter(it, category, source, contentType) }
                EpisodeDownloadStore.mapAll(rows)
            }
            3 -> EpisodeDownloadStore.mapAll(
                EpisodeDownloadStore.filterDownloads(
                    userId = seriesId,
                    seriesId = category,
                    seriesTitle = source,
                    contentType = contentType,
                ),
            )
            else -> EpisodeDownloadStore.getDao()
                .listByUser(seriesId)
                .filter { EpisodeDownloadStore.matchesFilter(it, category, source, contentType) }
        }
    }
}
