/*
 * Builds the download page data in one synchronous pass and returns it directly. Stored items of
 * two fixed types are merged, grouped into series, and flattened back into one ordered list. A
 * second query fills the list for the given content type. When there is no current user id, both
 * queries are skipped and yield empty lists.
 */
package app.ui.callback

import kotlin.coroutines.Continuation

import app.download.EpisodeDownloadStore
import app.download.ItemQueryFunction
import app.download.PageData
import app.event.model.EpisodeDownloadEntity
import app.ui.SortingComparator

/**
 * Loads the stored episodes of all content types grouped by series,
 * together with the entries of [contentType]. Without a current user both lists are empty.
 */
class ContentListLoader(private val contentType: String) : (Continuation<PageData?>) -> Any? {
    override fun invoke(continuation: Continuation<PageData?>): Any? {
        val entities = ArrayList<EpisodeDownloadEntity>()
        for (type in listOf("manju", "broadcast_drama")) {
            // The user id is read again for each type, so an empty id skips that type's query
            // only.
            val userId = EpisodeDownloadStore.currentUserId()
            entities.addAll(if (userId.isEmpty()) emptyList() else EpisodeDownloadStore.runQuery(ItemQueryFunction(0, userId, type)))
        }
        val episodeGroup = LinkedHashMap<String, MutableList<EpisodeDownloadEntity>>()
        val iterator = entities.iterator()
        while (iterator.hasNext()) {
            val episode = iterator.next()
            // The grouping key falls back from seriesId to seriesTitle to episodeId. So an entity
            // with an empty seriesId and the title "A" groups with the others titled "A".
            val key = episode.seriesId.ifEmpty { episode.seriesTitle.ifEmpty { episode.episodeId } }
            episodeGroup.getOrPut(key) { ArrayList() }.add(episode)
        }
        // The groups start in first-seen order. They are then ordered with comparator 9, and each
        // group's episodes with comparator 10, before being appended in turn.
        val sortedEpisodeLists = episodeGroup.entries.sortedWith(SortingComparator(9))
        val completedEpisodes = ArrayList<EpisodeDownloadEntity>()
        val adapterIterator = sortedEpisodeLists.iterator()
        while (adapterIterator.hasNext()) {
            completedEpisodes.addAll(adapterIterator.next().value.sortedWith(SortingComparator(10)))
        }
        val userId = EpisodeDownloadStore.currentUserId()
        // The second list uses query mode 2 and contentType, unlike the mode 0 queries above.
        return PageData(completedEpisodes, if (userId.isEmpty()) emptyList() else EpisodeDownloadStore.runQuery(ItemQueryFunction(2, userId, contentType)))
    }
}
