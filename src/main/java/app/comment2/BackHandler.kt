package app.comment2

/** Takes a back press first; true when it consumed it (a sheet or list closed). */
interface BackHandler {
    fun handleBack(): Boolean

    /** A tap on the tip of the list item at [position]; a handler that doesn't follow the list ignores it. */
    fun onItemClick(position: Int) {}
}
