package app.home

import Q5.J_2

/**
 * Couples a request context with the J_2 that receives its LoadResult.
 */
data class PendingRequest(
    val context: RequestContext,
    val result: J_2<LoadResult>,
)
