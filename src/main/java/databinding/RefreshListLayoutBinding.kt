package databinding

import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import com.talvatro.tianju.R

/** The views of layout_refresh_list (a list under pull to refresh), as the list pages name them. */
class RefreshListLayoutBinding(
    val swipeRefresh: SwipeRefreshLayout,
    val recyclerView: RecyclerView,
) : ViewBinding {
    /** The paged lists' name for [swipeRefresh]. */
    val refreshLayout: SwipeRefreshLayout
        get() = swipeRefresh

    override fun getRoot(): SwipeRefreshLayout = swipeRefresh

    companion object {
        fun inflate(inflater: LayoutInflater): RefreshListLayoutBinding {
            val root = inflater.inflate(R.layout.layout_refresh_list, null, false) as SwipeRefreshLayout
            return RefreshListLayoutBinding(root, root.findViewById(R.id.rv_list))
        }
    }
}
