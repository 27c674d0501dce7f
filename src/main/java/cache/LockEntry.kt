package cache

import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

/** One safe key's lock and how many threads hold it (PlayerCacheHandler mode 3). */
class LockEntry {
    val lock: Lock = ReentrantLock()
    var interestedThreads = 0
}
