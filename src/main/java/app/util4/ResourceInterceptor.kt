package app.util4

import coil3.intercept.Interceptor
import coil3.request.ImageResult
import coil3.request.NullRequestDataException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// ── Unified resource interceptor ───────────────────────────────────────────

/**
 * Intercepts requests for any [ResourceKey] and returns the cached file
 * if available. Downloads are triggered asynchronously via [CoverDownloader]
 * but don't block — the resource falls back to the raw URL until cached.
 */
internal object ResourceInterceptor : Interceptor {
    override suspend fun intercept(chain: Interceptor.Chain): ImageResult {
        // Request data that is not a ResourceKey passes through unchanged.
        val key = chain.request.data as? ResourceKey ?: return chain.proceed()

        val path = withContext(Dispatchers.IO) {
            val type = key.type
            val id = key.id.orEmpty()
            val url = key.url.orEmpty()

            val cached = CoverCache.findCachedFile(type, id, url)
            // A download is queued only when both id and url are present. This request never waits
            // for it.
            if (cached == null && id.isNotBlank() && url.isNotBlank()) {
                DownloadQueue.enqueue(type, id, url)
            }
            // A cached file wins, then the raw url. No cache and a blank url gives null, which
            // fails the request.
            cached ?: url.takeIf { it.isNotBlank() }
        } ?: throw NullRequestDataException()

        val builder = chain.request.newBuilder().data(path)
        // Headers are chosen from the final path, which may be a cached file or the url.
        ImageLoader2.applyImageHeaders(builder, path)
        val newRequest = builder.build()
        return chain.withRequest(newRequest).proceed()
    }
}
