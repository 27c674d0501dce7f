package app.home

import java.net.URI
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Where the app's own server addresses point. With the system property `tianju.server` set (for
 * example `http://127.0.0.1:8480`), a URL on one of the app's hosts goes to that base instead:
 * scheme, host and port are replaced, path and query kept. Unset, every URL stays as given.
 *
 * As an interceptor in the client that ServiceFactory builds, it sends each Retrofit request there.
 */
object ServerAddress : Interceptor {
    private val hosts = setOf(
        "api.service.example",
        "api.app.example",
        "service.example",
        "api.drama-service.example",
        "api.dramaapp.example",
        "api.notice.example",
        "203.0.113.10"
    )

    @JvmStatic
    fun resolve(url: String): String {
        val base = System.getProperty("tianju.server")?.trim()?.trimEnd('/')
        if (base.isNullOrEmpty()) return url
        val host = runCatching { URI(url).host }.getOrNull() ?: return url
        if (host.lowercase() !in hosts) return url
        // Everything after the authority: path, query and fragment.
        val afterScheme = url.substring(url.indexOf("://") + 3)
        val restStart = afterScheme.indexOfFirst { it == '/' || it == '?' || it == '#' }
        return base + if (restStart < 0) "" else afterScheme.substring(restStart)
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = resolve(request.url.toString())
        if (url == request.url.toString()) return chain.proceed(request)
        return chain.proceed(request.newBuilder().url(url).build())
    }
}
