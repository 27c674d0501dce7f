package recycle

/** A key that goes back to its pool when the cache no longer needs it. */
interface Poolable {
    fun recycle()
}
