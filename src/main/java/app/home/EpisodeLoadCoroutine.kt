/*
 * Loads the "sections" resource through HomeRepository, giving the same nonce to both the request
 * and its mapper.
 */
package app.home

internal class EpisodeLoadCoroutine(private val repository: RequestContext, private val nonce: String) {
    suspend operator fun invoke() = HomeRepository.loadResource(
        "sections",
        repository,
        SectionsRequestCoroutine(nonce),
        SectionsMapper(nonce, 0)
    )
}
