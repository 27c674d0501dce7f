package app.comment2

/** Takes a back press first; true when it consumed it (a sheet or list closed). */
interface BackHandler {
    fun handleBack(): Boolean
}
