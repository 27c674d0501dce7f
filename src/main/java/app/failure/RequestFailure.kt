package app.failure

/** A credential request that failed on the app's side (bad request, no credential). */
class RequestFailure(message: String? = null) : app.error.RequestException(message)
