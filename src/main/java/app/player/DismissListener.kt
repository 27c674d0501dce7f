package app.player

/** Told when the popup over a player page is dismissed. */
interface DismissListener {
    fun onPopupDismiss()
}
