package app.comment2

/** Told which list position the user picked. */
interface ScrollListener {
    fun onPositionSelected(position: Int)
}
