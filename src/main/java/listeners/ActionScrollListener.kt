package listeners

import androidx.recyclerview.widget.RecyclerView

/**
 * Runs [action] each time the list scrolls, e.g. to move a scroll indicator along.
 * [kind] is the caller's tag for the listener; every kind runs the same action.
 */
class ActionScrollListener(
    private val action: () -> Any?,
    val kind: Int,
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        action()
    }
}
