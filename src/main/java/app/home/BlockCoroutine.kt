/*
 * Runs the suspending block in the caller's coroutine and returns its result directly.
 */
package app.home

suspend fun <T> runBlock(block: suspend () -> T): T {
    return block()
}
