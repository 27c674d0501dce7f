/*
 * Wraps EpisodeDownloadStore.saveEpisode for one task and slug as a no-argument function, so it
 * can be passed wherever a () -> Any? is expected.
 */
package app.download

import app.download2.DownloadTask

/**
 * mode 0: saveEpisode
 * mode else: saveEpisode
 */
class ResolveFunction(
    private val source: DownloadTask,
    private val slug: String,
    private val mode: Int,
) : () -> Any? {
    override fun invoke(): Any? = when (mode) {
        0 -> EpisodeDownloadStore.saveEpisode(source, slug)
        else -> EpisodeDownloadStore.saveEpisode(source, slug)
    }
}
