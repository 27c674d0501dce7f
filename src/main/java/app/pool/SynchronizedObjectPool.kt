/*
 * Guards ObjectPool's acquire and release with one lock object, so concurrent calls to them update
 * the array and size one at a time.
 */
package app.pool

public class SynchronizedObjectPool(maxSize: Int) : ObjectPool(maxSize) {
    public val lock = Any()

    override fun acquire(): Any? {
        synchronized(lock) {
            return super.acquire()
        }
    }

    override fun release(instance: Any): Boolean {
        synchronized(lock) {
            return super.release(instance)
        }
    }
}
