/*
 * Keeps up to a fixed number of objects in an array used as a stack: release stores at index size
 * and acquire takes from size - 1, so the most recently released object comes back first. The
 * default capacity is 256.
 */
package app.pool

import androidx.core.util.Pools.Pool

public open class ObjectPool : Pool<Any> {
    public val pool: Array<Any?>
    public var size: Int = 0

    public constructor() {
        pool = arrayOfNulls(256)
    }

    public constructor(maxSize: Int) {
        require(maxSize > 0) { "The max pool size must be > 0" }
        pool = arrayOfNulls(maxSize)
    }

    public override fun acquire(): Any? {
        if (size > 0) {
            val index = size - 1
            val value = pool[index] as Any
            pool[index] = null
            size--
            return value
        } else {
            return null
        }
    }

    public override fun release(instance: Any): Boolean {
        // The identity scan makes release cost O(size) and throws IllegalStateException when the
        // same instance is released twice.
        check(!isInPool(instance)) { "Already in the pool!" }
        if (size < pool.size) {
            pool[size] = instance
            ++size
            return true
        }
        // A full pool drops the instance and reports false.
        return false
    }

    private fun isInPool(instance: Any): Boolean {
        for (i in 0 until size) {
            if (pool[i] === instance) {
                return true
            }
        }
        return false
    }

    public fun push(instance: Any?) {
        val index = size
        if (index < pool.size) {
            pool[index] = instance
            size = index + 1
        }
    }
}
