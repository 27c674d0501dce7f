package wheeladapter

/** The rows of a picker wheel: how many, and the row at a position. */
interface WheelItemAdapter {
    fun getItem(position: Int): Any?

    fun itemCount(): Int

    fun clear()
}
