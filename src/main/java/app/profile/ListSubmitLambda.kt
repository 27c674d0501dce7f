/*
 * Hands a received list to the fragment's list adapter, replacing its items when mode is 0 and
 * appending them for any other mode.
 */
package app.profile

class ListSubmitLambda(
    private val fragment: BaseListFragment,
    private val mode: Int
) : (List<*>) -> Unit {
    override fun invoke(items: List<*>) {
        when (mode) {
            0 -> fragment.listAdapter.setItems(items)
            else -> fragment.listAdapter.addItems(items)
        }
    }
}
