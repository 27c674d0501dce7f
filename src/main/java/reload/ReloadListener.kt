package reload

/** Asked to load more of a paged list, or to retry it from a state page. */
fun interface ReloadListener {
    fun onReload()
}
