package state

/** Told when a list item is selected or deselected. */
interface ItemStateListener {
    fun setSelectedState(selected: Boolean)
}
