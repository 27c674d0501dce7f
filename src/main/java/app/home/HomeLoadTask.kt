/*
 * Builds the home page by reading the cached bean first and then loading banners, icons and
 * sections at the same time inside one coroutineScope. Each part that comes back null is taken
 * from the cached bean instead. The result is labelled with where its data came from.
 */
package app.home

import android.os.SystemClock
import com.talvatro.tianju.network.bean.HomeEpisodeCacheBean
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

internal class HomeLoadTask(private val repository: RequestContext) {
    suspend fun load(): LoadResult = coroutineScope {
        val loadStartedAt = SystemClock.elapsedRealtime()
        val cachedBean = HomeRepository.readCache(repository)
        // The wall-clock nonce goes to the sections request and mapper, and the bundle keeps it
        // only when sections loaded.
        val loadingNonce = System.currentTimeMillis().toString()
        // All three requests start before any await, so awaiting them in order does not make them
        // run one after another.
        val bannersRequest = async { loadBanners(repository) }
        val iconRequest = async { loadIcons(repository) }
        val routesRequest = async { EpisodeLoadCoroutine(repository, loadingNonce)() }
        val banners  = bannersRequest.await()
        val icons = iconRequest.await()
        val sections  = routesRequest.await()

        // Parts that failed to load fall back to the cached bean
        val bundle = HomeEpisodeCacheBean(
            repository.identity,
            banners ?: cachedBean?.banners,
            icons ?: cachedBean?.icons,
            sections ?: cachedBean?.sections,
            if (sections != null) loadingNonce else cachedBean?.refreshNonce.orEmpty()
        )

        // For example, if banners and icons load but sections are null, the count is 2, which
        // gives "API+SP_FALLBACK" when the cache has data.
        val successCount = listOf(banners, icons, sections).count { it != null }
        // The branches are tested in order, so the cache-backed labels win over "API_PARTIAL".
        val dataSource = when {
            successCount == 3 -> "API"
            cachedBean?.hasData() == true && successCount > 0 -> "API+SP_FALLBACK"
            cachedBean?.hasData() == true -> "SP_FALLBACK"
            successCount > 0 -> "API_PARTIAL"
            else -> "EMPTY"
        }
        val loadCostMs = SystemClock.elapsedRealtime() - loadStartedAt

        LoadResult(
            page = bundle,
            hasError = banners == null || icons == null || sections == null,
            source = dataSource
        )
    }
}
