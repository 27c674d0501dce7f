package app.credentials.events

/** A failure event of a credential provider's flow, with its [type] (3: the selector UI could not open). */
class ExceptionEvent(message: String? = null, @JvmField val type: Int = 0) : app.error.RequestException(message)
