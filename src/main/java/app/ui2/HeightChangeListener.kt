package app.ui2

/** Hears the height that the soft keyboard covers in a window (0 when it is closed). */
fun interface HeightChangeListener {
    fun onHeightChanged(height: Int)
}
