package app.error

/** A request that failed; [message] says why. */
open class RequestException(message: String? = null, cause: Throwable? = null) : Exception(message, cause)
