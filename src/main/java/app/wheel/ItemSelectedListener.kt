package app.wheel

/** Told when a picker wheel settles on row [i]. */
interface ItemSelectedListener {
    fun adjustWheelValue(i: Int)
}
