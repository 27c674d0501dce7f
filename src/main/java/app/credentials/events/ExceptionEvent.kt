package app.credentials.events

/** A failure event of a credential provider's flow. */
class ExceptionEvent(message: String? = null) : app.error.RequestException(message)
