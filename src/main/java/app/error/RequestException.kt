package app.error

/** A request that failed; [message] says why. */
class RequestException(message: String? = null, cause: Throwable? = null) : Exception(message, cause)
