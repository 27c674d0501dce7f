/*
 * Runs SourceFetchFunction in mode 1 through runOnExecutor, passing the four strings on unchanged.
 * The collector it receives is not used, so nothing is emitted.
 */
package app.download

import kotlinx.coroutines.flow.FlowCollector

class RefreshSuspendLambda(
    private val seriesId: String,
    private val category: String,
    private val source: String,
    private val contentType: String,
) : suspend (FlowCollector<Any?>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Any?>) {
        EpisodeDownloadStore.runOnExecutor(
            SourceFetchFunction(
                seriesId = seriesId,
                category = category,
                source = source,
                contentType = contentType,
                mode = 1,
            ),
        )
    }
}
