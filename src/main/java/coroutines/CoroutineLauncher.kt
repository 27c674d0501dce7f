package coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Starts a coroutine in [scope], the way the files call it: a null [context] or [start] takes the
 * default (the scope's own context, started at once); [mask] marks the defaulted arguments.
 */
object CoroutineLauncher {
    @JvmStatic
    fun launch(
        scope: CoroutineScope,
        context: CoroutineContext?,
        start: CoroutineStart?,
        block: suspend CoroutineScope.() -> Unit,
        @Suppress("UNUSED_PARAMETER") mask: Int
    ): Job = scope.launch(context ?: EmptyCoroutineContext, start ?: CoroutineStart.DEFAULT, block)

    // Called by the download screen's loaders (app/ui/callback).
    /** Runs [block] in [context] and returns its result. */
    suspend fun <T> withContext(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T =
        kotlinx.coroutines.withContext(context, block)

    /**
     * Runs [block], a step that takes its continuation and returns its result (or
     * COROUTINE_SUSPENDED), in [context].
     */
    suspend fun <T> runWithContext(context: CoroutineContext, block: (Continuation<T>) -> Any?): T =
        kotlinx.coroutines.withContext(context) {
            suspendCoroutineUninterceptedOrReturn<T> { continuation -> block(continuation) }
        }
}
