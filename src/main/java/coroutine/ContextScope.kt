/*
 * Exposes a given CoroutineContext unchanged as both a CoroutineScope and an AutoCloseable
 * resource.
 */
package coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

/**
 * 可关闭的[CoroutineScope]，[close]时取消上下文中的[Job]
 */
internal class ContextScope(
    override val coroutineContext: CoroutineContext
) : AutoCloseable, CoroutineScope {
    override fun close() {
        // If the context holds no Job, the lookup returns null and close does nothing.
        val job = coroutineContext[Job]
        // Passing null cancels without a custom cause.
        job?.cancel(null)
    }
}
