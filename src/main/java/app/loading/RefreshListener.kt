package app.loading

/** Asked to load a list's data again. */
fun interface RefreshListener {
    fun onRefresh()
}
