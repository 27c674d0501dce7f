package resource

/** A loaded image resource: the object it holds. */
interface ResourceHandle {
    fun get(): Any
}
