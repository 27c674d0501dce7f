package locks

import cache.LockEntry
import java.util.LinkedList
import java.util.Queue

/** Released lock entries kept for reuse (PlayerCacheHandler mode 3 offers them back). */
class EntryPool(val kind: Int) {
    val queue: Queue<LockEntry?> = LinkedList()
}
