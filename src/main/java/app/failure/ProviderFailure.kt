package app.failure

/** A credential request that the provider failed (unavailable, cancelled). */
class ProviderFailure(message: String? = null) : app.error.RequestException(message)
