package result

/** Hears the uris that a system picker returned (null or empty when nothing was picked). */
interface ResultCallback {
    fun onUrisPicked(result: Any?)
}
