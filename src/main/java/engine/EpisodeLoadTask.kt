package engine

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.engine.DiskCacheStrategy
import model.LoadResult

/**
 * A source load that PlayerCacheHandler (mode 1) reports to: [currentLoad] is the load in flight,
 * data worth caching is kept in [dataToCache] and the load rescheduled, else [callback] hears it.
 */
class EpisodeLoadTask(val helper: Helper, val callback: Callback, val originalKey: Key?) {
    var currentLoad: LoadResult? = null
    var dataToCache: Any? = null

    class Helper(val cacheStrategy: DiskCacheStrategy)

    interface Callback {
        fun reschedule()
        fun onFetcherReady(key: Key?, data: Any?, fetcher: DataFetcher<*>, source: DataSource, originalKey: Key?)
        fun onFetcherFailed(key: Key?, e: Exception, fetcher: DataFetcher<*>, source: DataSource)
    }
}
