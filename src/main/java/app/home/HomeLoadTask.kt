package app.home

import Q5.D_2
import Q5.G_2
import android.os.SystemClock
import com.talvatro.tianju.network.bean.HomeEpisodeCacheBean

internal class HomeLoadTask(private val repository: RequestContext) {
    suspend fun load(): LoadResult = D_2.b {
        val loadStartedAt = SystemClock.elapsedRealtime()
        val cachedBean = HomeRepository.readCache(repository)
        // Taken once so the sections request and the bundle's refreshNonce match; the cached nonce
        // is kept only when sections fail.
        val loadingNonce = System.currentTimeMillis().toString()
        val bannersRequest = G_2.b(this,  LoadBannersCoroutine(repository))
        val iconRequest = G_2.b(this,  LoadIconsCoroutine(repository))
        val routesRequest = G_2.b (this,  EpisodeLoadCoroutine(repository, loadingNonce))
        // All three requests are created before any result is read.
        val banners  = bannersRequest.I()
        val icons = iconRequest.I()
        val sections  = routesRequest.I()

        // Parts that failed to load fall back to the cached bean
        val bundle = HomeEpisodeCacheBean(
            repository.request,
            banners ?: cachedBean?.banners,
            icons ?: cachedBean?.icons,
            sections ?: cachedBean?.sections,
            if (sections != null) loadingNonce else cachedBean?.refreshNonce.orEmpty()
        )

        val successCount = listOf(banners, icons, sections).count { it != null }
        // Full success reports "API" despite cached data; banners alone plus cached data gives
        // "API+SP_FALLBACK".
        val dataSource = when {
            successCount == 3 -> "API"
            cachedBean?.hasData() == true && successCount > 0 -> "API+SP_FALLBACK"
            cachedBean?.hasData() == true -> "SP_FALLBACK"
            successCount > 0 -> "API_PARTIAL"
            else -> "EMPTY"
        }
        val loadCostMs = SystemClock.elapsedRealtime()

        // hasError stays true even when the cache filled the gap.
        LoadResult(
            bundle = bundle,
            hasError = banners == null || icons == null || sections == null,
            dataSource = dataSource
        )
    }
}
