package app.tasks

/** The pending answer of a remote call: set once with a result or a failure. */
interface CompletionSource {
    fun setResult(result: Any?)

    fun setException(e: Exception)
}
