package picker

/** Told when a picker's first wheel settles on [currentItem], so the other wheels follow it. */
interface ItemSelectListener {
    fun updateWheelAdapters(currentItem: Int)
}
