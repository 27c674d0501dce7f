package app.async

/** A suspended request waiting for its answer: resumed once, while still active. */
interface PendingContinuation {
    fun isActive(): Boolean

    fun resumeWith(result: Result<Any?>)
}
