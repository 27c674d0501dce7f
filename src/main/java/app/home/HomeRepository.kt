package app.home

import android.util.Log
import app.util4.AppUtils
import com.google.gson.Gson
import com.talvatro.tianju.network.bean.BaseResponse
import com.talvatro.tianju.network.bean.HomeEpisodeCacheBean
import tasks.TaskHandleImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Loads the parts of the home page (banners, icons, sections) and keeps the last good copy of the
 * page per identity in the app's preferences, so that a part that fails to load can fall back to it.
 */
object HomeRepository {
    private val gson = Gson()
    private val cacheLock = Mutex()

    private fun cacheKey(context: RequestContext) = "home_page_cache_${context.identity}"

    /** The cached page of the context's identity, or null when there is none. */
    fun readCache(context: RequestContext): HomeEpisodeCacheBean? =
        AppUtils.getString2(cacheKey(context)).takeIf { it.isNotEmpty() }?.let { json ->
            runCatching { gson.fromJson(json, HomeEpisodeCacheBean::class.java) }.getOrNull()
        }

    /**
     * Fetches one part. On code 200 its list goes into the cached page through [copier] and is
     * returned; any other answer or an error gives null.
     */
    suspend fun <T> load(
        key: String,
        context: RequestContext,
        fetch: suspend () -> BaseResponse<List<T>>,
        copier: (HomeEpisodeCacheBean, List<T>) -> HomeEpisodeCacheBean
    ): List<T>? {
        val response = try {
            fetch()
        } catch (e: Exception) {
            Log.w("HomeRepository", "loading $key failed", e)
            return null
        }
        if (response.code != 200) {
            Log.w("HomeRepository", "loading $key failed: ${response.code} ${response.msg}")
            return null
        }
        val list = response.data ?: emptyList()
        cacheLock.withLock {
            val page = readCache(context) ?: HomeEpisodeCacheBean(identity = context.identity)
            AppUtils.saveString(cacheKey(context), gson.toJson(copier(page, list)))
        }
        return list
    }

    /** [load] for a part given as a request object and a mapper. */
    suspend fun <T> loadResource(
        key: String,
        context: RequestContext,
        request: suspend () -> BaseResponse<List<T>>,
        mapper: (HomeEpisodeCacheBean, List<T>) -> HomeEpisodeCacheBean
    ): List<T>? = load(key, context, request, mapper)

    /** The session the home page loads for: the user's id ("guest" when logged out) and token. */
    fun currentParams(): RequestContext =
        RequestContext(AppUtils.getString("useId").ifBlank { "guest" }, AppUtils.getString("Token"))

    /**
     * Starts loading the whole page for [context] in the background, so that the home tab finds
     * it cached (the splash does this while its image shows). [preload] marks that early start.
     */
    fun load(context: RequestContext, preload: Boolean): TaskHandleImpl =
        TaskHandleImpl(CoroutineScope(Dispatchers.IO).launch { HomeLoadTask(context).load() })
}
