/*
 * Adapts a plain one-argument callback so suspend code can invoke it with one value.
 */
package app.request

class ResponseCallbackSuspend<T>(val callback: (T) -> Unit) {
    suspend operator fun invoke(t: T) {
        callback(t)
    }
}
