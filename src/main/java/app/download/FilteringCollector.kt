/*
 * Wraps another FlowCollector so that each emitted list of EpisodeDownloadEntity is cut down to
 * the rows matchesFilter accepts for the stored seriesId, category and source before it is
 * forwarded to sink.
 */
package app.download

import app.event.model.EpisodeDownloadEntity
import kotlinx.coroutines.flow.FlowCollector

class FilteringCollector(
    private val sink: FlowCollector<Any?>,
    private val seriesId: String,
    private val category: String,
    private val source: String,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val filtered = (value as List<EpisodeDownloadEntity>).filter {
            EpisodeDownloadStore.matchesFilter(it, seriesId, category, source)
        }
        sink.emit(filtered)
    }
}
