/*
 * Bundles several roles into one class, and the constructor decides which role an instance plays
 * by what it puts in mode, store and target. The int constructor builds one of three things: a
 * lock table for release (mode 3: a map in store, an EntryPool in target), a safe-key cache for
 * toSafeKey (mode 4: CommentActionCallback in store, a hasher pool in target), or an LRU map for
 * pollValue, put and evict (any other mode: a sentinel node in store, a key-to-node map in
 * target). The other constructors wire player callbacks to an activity and Glide load callbacks to
 * a load task. Each method casts store and target to the types its role expects, so calling it on
 * an instance built for another role throws ClassCastException.
 */
package app.player2

import cache.Hasher
import cache.LockEntry
import com.aliyun.player.bean.ErrorInfo
import com.aliyun.player.bean.InfoBean
import com.aliyun.player.bean.InfoCode
import com.bumptech.glide.load.data.DataFetcher
import com.talvatro.tianju.ui.recommendlist.LandscapeVideoPlayerActivity
import engine.EpisodeLoadTask
import factory.EpisodePlayerLauncher
import keys.CacheKey
import locks.EntryPool
import model.LoadResult
import app.player.PlayerHolder
import app.playback.PlaybackListener
import pools.Pools
import recycle.LruNode
import recycle.Poolable
import util.CommentActionCallback
import util.DownloadStatusMapping
import util.PixelsMerge

/**
 * PlayerCacheHandler - 播放器回调与缓存管理器
 *
 * 职责:
 * 1. 处理播放器回调逻辑 (onStateChanged / onPrepared / onInfo / onError 等)
 * 2. LRU 缓存管理
 * 3. 资源池管理
 * 4. Glide 数据加载回调
 */
class PlayerCacheHandler : DataFetcher.DataCallback<Any>, PlaybackListener {

    // === 类型标识 ===
    val mode: Int

    // === 持有目标对象 ===
    val target: Any

    // === 内部存储 ===
    var store: Any? = null

    // === 构造方法 1: 按类型初始化 (锁表 / 安全键缓存 / LRU 缓存) ===
    constructor(mode: Int) {
        this.mode = mode
        when (mode) {
            3 -> {
                store = HashMap<Any?, Any?>()
                target = EntryPool(1)
            }
            4 -> {
                store = CommentActionCallback(1000L)
                target = Pools.create(10, EpisodePlayerLauncher(4))
            }
            else -> {
                // The sentinel closes the circular list: put links new nodes at sentinel.next (the
                // least recently used end), and pollValue moves nodes to sentinel.prev (the most
                // recently used end).
                store = LruNode(null)  // sentinel
                target = HashMap<Any?, Any?>()
            }
        }
    }

    // === 构造方法 2: 默认模式 ===
    constructor(poolRef: PoolRef) {
        this.mode = 0
        // With store null, toString for this mode prints an empty bracket pair followed by null.
        this.store = null
        this.target = poolRef
    }

    // === 构造方法 3: 数据加载模式 ===
    constructor(loadTask: EpisodeLoadTask, loadResult: LoadResult) {
        this.mode = 1
        this.store = loadResult
        this.target = loadTask
    }

    // === 构造方法 4: 播放器回调模式 ===
    constructor(playerHolder: PlayerHolder, activity: LandscapeVideoPlayerActivity) {
        this.mode = 5
        this.store = playerHolder
        this.target = activity
    }

    // === 播放器回调实现 ===

    override fun onPlayStateChanged(index: Int, paused: Boolean) {
    }

    /**
     * The episode's end closes the activity, whatever the index.
     */
    override fun onEpisodeCompleted(index: Int) {
        val activity = target as LandscapeVideoPlayerActivity
        activity.finishWithResult()
    }

    override fun onPrepared(index: Int) {
        val holder = store as PlayerHolder
        // A missing player reads as duration 0, and the check below keeps that value from reaching
        // the activity.
        val duration = holder.player?.duration ?: 0L
        val activity = target as LandscapeVideoPlayerActivity

        if (duration > 0) {
            activity.updateDuration(duration)
        }

        val buffered = holder.player?.bufferedPosition ?: 0L
        activity.updateBufferProgress(buffered)

        // A positive pending seek is applied once the player is prepared. The progress display
        // moves to that same target without waiting for a position report.
        val pendingProgress = activity.pendingSeekMs
        if (pendingProgress > 0) {
            holder.player?.seekTo(pendingProgress, PlayerHolder.SEEK_MODE)
            activity.updateProgress(activity.pendingSeekMs)
        }

        holder.syncState()
    }

    override fun onPlayerInfo(index: Int, infoBean: InfoBean) {
        val activity = target as LandscapeVideoPlayerActivity

        // Position reports move the progress only while activity.isReady is false and the value is
        // non-negative. Buffered-position reports are forwarded whenever they arrive.
        if (infoBean.code == InfoCode.CurrentPosition && !activity.isReady) {
            val position = infoBean.extraValue
            if (position >= 0) {
                activity.updateProgress(position)
            }
        } else if (infoBean.code == InfoCode.BufferedPosition) {
            val buffered = infoBean.extraValue
            activity.updateBufferProgress(buffered)
        }
    }

    override fun onPositionChanged(index: Int, duration: Long) {
        if (duration > 0) {
            (target as LandscapeVideoPlayerActivity).updateDuration(duration)
        }
    }

    override fun onError(errorInfo: ErrorInfo) {
    }

    // === 数据加载回调 ===

    override fun onDataReady(data: Any?) {
        val task = target as EpisodeLoadTask
        val result = store as LoadResult

        // The identity check on currentLoad drops callbacks from a load the task has since
        // replaced or cleared, so only the fetch still in flight reaches the task.
        if (task.currentLoad != null && task.currentLoad === result) {
            val options = task.helper.cacheStrategy
            // Non-null data whose source the cache strategy accepts is parked in dataToCache, and
            // the task is rescheduled to handle it. Null data, or an uncacheable source, goes
            // straight to onFetcherReady under the task's original key.
            if (data != null && options.isDataCacheable(result.fetcher.dataSource)) {
                task.dataToCache = data
                task.callback.reschedule()
            } else {
                task.callback.onFetcherReady(result.key, data, result.fetcher, result.fetcher.dataSource, task.originalKey)
            }
        }
    }

    override fun onLoadFailed(exception: Exception) {
        val task = target as EpisodeLoadTask
        val result = store as LoadResult

        // The same identity guard keeps a failure from an outdated load from being reported.
        if (task.currentLoad != null && task.currentLoad === result) {
            task.callback.onFetcherFailed(task.originalKey, exception, result.fetcher, result.fetcher.dataSource)
        }
    }

    // === LRU 缓存管理 ===

    /**
     * 从缓存中获取或创建 LruNode, 并取出其最后一个值
     */
    fun pollValue(key: Poolable): Any? {
        // Finds or creates the key's node, moves it to the most recently used end just before the
        // sentinel, and pops the newest value stored under it, returning null when the node holds
        // none.
        val keyToNode = target as HashMap<Poolable, LruNode>
        var node = keyToNode[key]

        if (node == null) {
            node = LruNode(key)
            keyToNode[key] = node
        } else {
            // An existing node keeps its own key, so the incoming equal key is a duplicate and
            // goes back through recycle.
            key.recycle()
        }

        // 将 node 移到最近使用端 (store.prev)
        val sentinel = store as LruNode
        // 移除 node
        node.next.prev = node.prev
        node.prev.next = node.next
        // 插入到 sentinel 之前
        node.next = sentinel
        node.prev = sentinel.prev
        node.prev.next = node
        node.next.prev = node

        // Values leave from the end of the list, so under one key the last value put is the first
        // one returned.
        return if (node.values != null && node.values!!.size > 0) {
            node.values!!.removeAt(node.values!!.size - 1)
        } else null
    }

    /**
     * 添加值到 LRU 缓存
     */
    fun put(key: Poolable, value: Any?) {
        val keyToNode = target as HashMap<Poolable, LruNode>
        var node = keyToNode[key]

        if (node == null) {
            node = LruNode(key)
            // New nodes enter right after the sentinel, at the least recently used end, so a key
            // that is only put and never polled is the first one evict reaches.
            node.prev = node
            node.next = node
            // 插入到最久未使用端 (store.next)
            val sentinel = store as LruNode
            node.next = sentinel.next
            node.prev = sentinel
            sentinel.next = node
            node.next.prev = node
            keyToNode[key] = node
        } else {
            key.recycle()
        }

        if (node.values == null) {
            node.values = ArrayList()
        }
        node.values!!.add(value)
    }

    /**
     * 从缓存中逐出最久未使用项
     */
    fun evict(): Any? {
        val sentinel = store as LruNode
        // Walks from the least recently used end towards the sentinel. The first node holding a
        // value yields its last value, while each empty node met on the way is unlinked, dropped
        // from the map and has its key recycled.
        var node = sentinel.next

        while (node != sentinel) {
            val values = node.values
            val result = if (values != null && values.size > 0) {
                values.removeAt(values.size - 1)
            } else null

            if (result != null) {
                return result
            }

            // 移除空节点
            node.prev.next = node.next
            node.next.prev = node.prev

            val keyToNode = target as HashMap<Any?, Any?>
            keyToNode.remove(node.key)
            (node.key as Poolable).recycle()

            // node.next is still intact after unlinking, so the walk carries on with the following
            // node. Reaching the sentinel means no values remain, and null is returned.
            node = node.next
        }

        return null
    }

    // === 资源池管理 ===

    /**
     * 释放锁, 无人持有时回收到池中
     */
    fun release(key: String) {
        // The count change and the map removal happen under this instance's monitor, while the
        // entry's lock is unlocked only after leaving that block.
        val heldEntry = synchronized(this) {
            val keyToEntry = store as HashMap<String, LockEntry>
            val found = keyToEntry[key]
            PixelsMerge.checkNotNull(found, "Argument must not be null")
            val entry = found as LockEntry
            val held = entry.interestedThreads

            // Releasing an entry with no holder throws, instead of driving the count negative.
            if (held < 1) {
                throw IllegalStateException(
                    "Cannot release a lock that is not held, safeKey: " + key +
                        ", interestedThreads: " + entry.interestedThreads
                )
            }

            // For example, a count of 2 drops to 1 and the entry stays mapped; a count of 1 drops
            // to 0, and the entry is removed and offered to the pool.
            entry.interestedThreads = held - 1

            if (entry.interestedThreads == 0) {
                val removed = keyToEntry.remove(key)
                // Removal must return the same entry that was just counted down; anything else is
                // reported as an error.
                if (removed != entry) {
                    throw IllegalStateException(
                        "Removed the wrong lock, expected to remove: " +
                            entry + ", but actually removed: " + removed +
                            ", safeKey: " + key
                    )
                }

                val pool = target as EntryPool
                synchronized(pool.queue) {
                    // Entries are offered only while the queue holds fewer than 10; otherwise the
                    // removed entry is not pooled.
                    if (pool.queue.size < 10) {
                        pool.queue.offer(removed)
                    }
                }
            }
            entry
        }

        heldEntry.lock.unlock()
    }

    /**
     * 获取或生成缓存键对应的安全字符串
     */
    fun toSafeKey(key: CacheKey): String {
        var safeKey: String?

        synchronized(store!!) {
            // A hit skips hashing. The cache is read and written under its own monitor, not this
            // instance's.
            safeKey = (store as CommentActionCallback).get(key) as String?
        }

        if (safeKey == null) {
            // On a miss, a hasher is borrowed from the pool and handed back in finally, even if
            // digesting throws.
            val hasher = (target as Pools.Pool).acquire() as Hasher
            try {
                key.updateDigest(hasher.messageDigest)
                val digest = hasher.messageDigest.digest()
                val hexChars = DownloadStatusMapping.hexBuffer
                // The hex buffer is shared, so filling it and copying it into a String happen
                // under one lock. Each digest byte fills two entries, high nibble then low; for
                // example, byte 0xAB reads hexDigits[10] and then hexDigits[11].
                synchronized(hexChars) {
                    for (i in digest.indices) {
                        val byte = digest[i].toInt() and 0xFF
                        hexChars[i * 2] = DownloadStatusMapping.hexDigits[byte ushr 4]
                        hexChars[i * 2 + 1] = DownloadStatusMapping.hexDigits[byte and 0x0F]
                    }
                    safeKey = String(hexChars)
                }
            } finally {
                (target as Pools.Pool).release(hasher)
            }
        }

        // The put runs on hits as well as misses, writing the same key and safe key back.
        synchronized(store!!) {
            (store as CommentActionCallback).put(key, safeKey)
        }

        return safeKey!!
    }

    // === 调试输出 ===

    override fun toString(): String {
        return when (mode) {
            0 -> {
                val pool = store as SizedArrayPool?
                val sb = StringBuilder("[ ")
                if (pool != null) {
                    for (i in 0 until 9) {
                        sb.append(pool.weights[i]).append(" ")
                    }
                }
                sb.append("] ").append(store as SizedArrayPool?).toString()
            }
            2 -> {
                val sb = StringBuilder("GroupedLinkedMap( ")
                val sentinel = store as LruNode
                // Walks backwards from sentinel.prev, so entries print from most recently used to
                // least, each as its key and value count.
                var current = sentinel.prev
                var hasItems = false

                while (current != sentinel) {
                    hasItems = true
                    sb.append('{').append(current.key).append(':')
                        .append(current.values?.size ?: 0).append("}, ")
                    current = current.prev
                }

                if (hasItems) {
                    // Drops the trailing comma and space left by the last entry.
                    sb.delete(sb.length - 2, sb.length)
                }
                sb.append(" )").toString()
            }
            else -> super.toString()
        }
    }
}
