package pools

/** Small object pools: [create] gives a pool that makes new objects with its factory when empty. */
object Pools {
    interface Factory {
        fun create(): Any
    }

    class Pool(private val maxSize: Int, private val factory: Factory) {
        private val free = ArrayDeque<Any>()

        @Synchronized
        fun acquire(): Any = free.removeLastOrNull() ?: factory.create()

        @Synchronized
        fun release(item: Any) {
            if (free.size < maxSize) free.addLast(item)
        }
    }

    fun create(maxSize: Int, factory: Factory): Pool = Pool(maxSize, factory)
}
