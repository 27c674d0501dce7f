/*
 * Runs one of three DAO-backed queries, chosen by mode, over the download rows that listByUser
 * returns for seriesId within one content category. Branches 0 and else first write corrected rows
 * back through insertOrReplace and then read the list again, so what they return already reflects
 * those writes. The class is a no-argument function type and does its work synchronously on the
 * calling thread.
 */
package app.download

import app.event.model.DownloadSeriesSummary
import app.ui.SortingComparator
import java.io.File

/**
 * mode 0: mark finished rows of the category as completed and return the unfinished ones for series+contentType
 * mode 1: return the local file path of the "audio" row if it is completed and the file exists
 * mode else: fill in missing seriesId by title match, unify series titles and return the series summaries
 */
class ItemQueryFunction(
    private val mode: Int,
    private val seriesId: String,
    private val category: String,
) : () -> Any? {
    override fun invoke(): Any? {
        @Suppress("UNCHECKED_CAST")
        return when (mode) {
            0 -> {
                // Reading the clock once gives every row rewritten in this pass the same
                // updatedAt.
                val now = System.currentTimeMillis()
                val rows = EpisodeDownloadStore.getDao().listByUser(seriesId)
                // These are rows of the category that still carry an active status although
                // isDownloadCompleted already treats them as done.
                val completedRows = rows.filter { row ->
                    row.contentType == category &&
                            row.downStatus in EpisodeDownloadStore.activeDownStatuses &&
                            EpisodeDownloadStore.isDownloadCompleted(row)
                }
                // Each such row is stored with downStatus 4 and progress 100, the same status mode
                // 1 requires before it returns an audio file path.
                completedRows.forEach { row ->
                    EpisodeDownloadStore.getDao().insertOrReplace(
                        row.copy(
                            downStatus = 4,
                            downProgress = 100,
                            updatedAt = now,
                        ),
                    )
                }
                // The list is read again after the writes, and only active rows that
                // isDownloadCompleted rejects are kept, ordered by SortingComparator(8).
                EpisodeDownloadStore.getDao().listByUser(seriesId)
                    .filter { row ->
                        row.contentType == category &&
                                row.downStatus in EpisodeDownloadStore.activeDownStatuses &&
                                !EpisodeDownloadStore.isDownloadCompleted(row)
                    }
                    .sortedWith(SortingComparator(8))
            }
            1 -> {
                val local = EpisodeDownloadStore.getDao().findByKey(seriesId, category, "audio")
                // The result is null when no row exists, when its status is not 4, when its path
                // is blank or when nothing exists on disk at that path; otherwise it is the path
                // string.
                local?.takeIf { it.downStatus == 4 && it.filePath.isNotBlank() && File(it.filePath).exists() }
                    ?.filePath
            }
            else -> {
                val allRecords = EpisodeDownloadStore.getDao().listByUser(seriesId)
                val withId = allRecords.filter { it.contentType == category }
                // Only rows that have both an id and a title can teach a title-to-id mapping.
                val titled = withId.filter { it.seriesId.isNotEmpty() && it.seriesTitle.isNotEmpty() }
                // For each title, the id comes from the most recently updated row. For example,
                // title "A" on id s1 with updatedAt 10 and on id s2 with updatedAt 20 maps to s2.
                // groupBy never yields an empty group, so maxByOrNull always finds a row.
                val titleToId = titled
                    .groupBy { it.seriesTitle }
                    .mapValues { (_, items) -> items.maxByOrNull { it.updatedAt }!!.seriesId }

                // With no titled rows there is nothing to backfill from, so both rewrite passes
                // are skipped.
                if (titleToId.isNotEmpty()) {
                    // Rows without an id whose title appears in the mapping are stored again with
                    // that id.
                    withId
                        .filter { it.seriesId.isEmpty() && titleToId.containsKey(it.seriesTitle) }
                        .forEach { row ->
                            EpisodeDownloadStore.getDao().insertOrReplace(
                                row.copy(
                                    seriesId = titleToId.getValue(row.seriesTitle),
                                    updatedAt = System.currentTimeMillis(),
                                ),
                            )
                        }
                    // Reading again lets the rows whose ids were just filled in join their series
                    // groups.
                    val refreshed = EpisodeDownloadStore.getDao().listByUser(seriesId).filter { it.contentType == category }
                    refreshed
                        .filter { it.contentType == category && it.seriesId.isNotEmpty() }
                        .groupBy { it.seriesId }
                        .forEach { (id, episodes) ->
                            val canonical = EpisodeDownloadStore.mostCommonSeriesId(episodes)
                            // A group for which mostCommonSeriesId returns an empty string is left
                            // unchanged.
                            if (canonical.isEmpty()) return@forEach
                            // Every row in the group whose seriesTitle differs from the value
                            // returned by mostCommonSeriesId is rewritten with that value as its
                            // seriesTitle.
                            episodes
                                .filter { it.seriesTitle != canonical }
                                .forEach { row ->
                                    EpisodeDownloadStore.getDao().insertOrReplace(
                                        row.copy(
                                            seriesTitle = canonical,
                                            updatedAt = System.currentTimeMillis(),
                                        ),
                                    )
                                }
                        }
                }

                // This final read sees all the writes made above, whichever branch ran.
                val rows = EpisodeDownloadStore.getDao().listByUser(seriesId).filter { it.contentType == category }
                if (rows.isEmpty()) {
                    emptyList<DownloadSeriesSummary>()
                } else {
                    // The grouping key prefers the id, then the title, then the episode id, each
                    // followed by contentType. A row with no id, title "T" and type "manju" gets
                    // "title:T|manju", and rows with neither id nor title each form their own
                    // group.
                    rows.groupBy { row ->
                        when {
                            row.seriesId.isNotEmpty() -> "id:${row.seriesId}|${row.contentType}"
                            row.seriesTitle.isNotEmpty() -> "title:${row.seriesTitle}|${row.contentType}"
                            else -> "episode:${row.episodeId}|${row.contentType}"
                        }
                    }
                        .map { (_, episodes) ->
                            val latest = episodes.maxByOrNull { it.updatedAt }!!
                            // A summary takes the first non-empty id in the group, or "" if there
                            // is none. Its cover comes from the latest row, with the episode cover
                            // used when the series cover is empty. It also holds the row count,
                            // the summed fileSize and the newest updatedAt.
                            DownloadSeriesSummary(
                                seriesId = episodes.firstNotNullOfOrNull { item ->
                                    item.seriesId.takeIf { id -> id.isNotEmpty() }
                                }.orEmpty(),
                                seriesTitle = EpisodeDownloadStore.mostCommonSeriesId(episodes),
                                seriesCoverUrl = latest.seriesCoverUrl.ifEmpty { latest.episodeCoverUrl },
                                contentType = latest.contentType,
                                episodeCount = episodes.size,
                                totalSize = episodes.sumOf { it.fileSize },
                                updatedAt = episodes.maxOf { it.updatedAt },
                            )
                        }
                        .sortedWith(SortingComparator(7))
                }
            }
        }
    }
}
