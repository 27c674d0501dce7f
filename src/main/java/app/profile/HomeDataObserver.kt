package app.profile

/**
 * The home screen's observers, by [kind]: 0 the chosen top tab (from another screen) selects that
 * tab, 1 an update result refreshes the page shown.
 */
class HomeDataObserver(private val fragment: HomeFragment, private val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                val position = value as Int? ?: return Unit
                if (position != fragment.topPosition) fragment.selectTab(position, true)
            }
            else -> fragment.refreshCurrentChild()
        }
        return Unit
    }
}
