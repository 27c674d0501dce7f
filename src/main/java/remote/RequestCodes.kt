package remote

/** Request codes of IndexActivity's permission requests. */
object RequestCodes {
    const val POST_NOTIFICATIONS = 1001
}
