package app.net

/** Gives the headers to send with a request. */
fun interface HeaderProvider {
    fun getHeaders(): MutableMap<String?, Any?>
}
