package recycle

/** A key's entry in PlayerCacheHandler's LRU list: its neighbours and its values, newest last. */
class LruNode(val key: Any?) {
    var next: LruNode = this
    var prev: LruNode = this
    var values: MutableList<Any?>? = null
}
