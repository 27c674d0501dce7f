/*
 * Pairs a request's context with a deferred that is to be completed with its LoadResult.
 */
package app.home

import kotlinx.coroutines.CompletableDeferred as J_2

data class PendingRequest(
    val context: RequestContext,
    val result: J_2<LoadResult>,
)
