package model

import com.bumptech.glide.load.Key
import com.bumptech.glide.load.data.DataFetcher

/** One source load: its key and the fetcher that loads it (PlayerCacheHandler mode 1). */
class LoadResult(val key: Key, val fetcher: DataFetcher<*>)
