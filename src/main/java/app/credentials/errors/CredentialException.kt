package app.credentials.errors

/** A credential operation that failed, with the cause's message. */
class CredentialException(message: String? = null) : app.error.RequestException(message)
