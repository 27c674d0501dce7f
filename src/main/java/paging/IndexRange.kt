package paging

/**
 * Paging state of a list screen: the next [page] to ask for, a [counter] that numbers the
 * requests, and the one request still [pending] (whose answer alone is taken). [kind] tells the
 * screens' states apart.
 */
class IndexRange(@JvmField val kind: Int) {
    @JvmField
    var page = 1

    @JvmField
    var counter = 0

    @JvmField
    var pending: Any? = null
}
