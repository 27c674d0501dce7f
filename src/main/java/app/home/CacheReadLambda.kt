/*
 * Wraps HomeRepository.readCache as a suspend callable bound to one RequestContext.
 */
package app.home

internal class CacheReadLambda(private val repository: RequestContext){
    suspend operator fun invoke() = HomeRepository.readCache(repository)
}
