/*
 * Layout-change callback that re-dispatches home icon layout work when the view's width changes
 * and refreshes an indicator on every layout.
 */
package app.comment

import androidx.recyclerview.widget.RecyclerView
import app.adapter.HomeIconAdapter
import app.dispatch.DispatchTask

class LayoutChangeListener(
    private val updateIndicator: () -> Unit,
    private val adapter: HomeIconAdapter,
    private val recycler: RecyclerView,
) : android.view.View.OnLayoutChangeListener {


    override fun onLayoutChange(
        view: android.view.View,
        left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
    ) {
        // Width changed: re-dispatch layout work for the adapter and recycler
        if (right - left != oldRight - oldLeft) {
            // Posted rather than run inline, so the work runs after the current layout pass; a
            // height-only change skips it.
            view.post(DispatchTask(
                20, adapter, recycler
            ))
        }
        updateIndicator()
    }
}
