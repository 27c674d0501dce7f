/*
 * Holds the views of a message list screen under a toolbar, all given by the caller. getRoot
 * returns rootView, which is a separate parameter from container.
 */
package databinding

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding

/** The views of a message list screen under a toolbar (CreatorNotificationListActivity). */
class NotificationListBinding(
    private val rootView: ConstraintLayout,
    val container: ConstraintLayout,
    val ivHeader: ImageView,
    val recyclerView: RecyclerView,
    val swipeRefreshLayout: SwipeRefreshLayout,
    val toolbar: Toolbar,
    val variant: Int,
) : ViewBinding {
    override fun getRoot(): View = rootView
}
