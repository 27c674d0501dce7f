package app.failure

/** A credential request that threw. */
class RequestException(message: String? = null) : app.error.RequestException(message)
