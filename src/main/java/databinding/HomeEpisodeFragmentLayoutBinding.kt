/*
 * Inflates layout_refresh_list and pairs its refresh layout with the list inside.
 */
package databinding

import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import com.talvatro.tianju.R

/** The views of layout_refresh_list (the home tab's broadcast-drama list under pull to refresh). */
class HomeEpisodeFragmentLayoutBinding(
    val swipeRefresh: SwipeRefreshLayout,
    val rvList: RecyclerView,
) : ViewBinding {
    override fun getRoot(): SwipeRefreshLayout = swipeRefresh

    companion object {
        fun inflate(inflater: LayoutInflater): HomeEpisodeFragmentLayoutBinding {
            val root = inflater.inflate(R.layout.layout_refresh_list, null, false) as SwipeRefreshLayout
            // The refresh layout is the inflated root itself, so it serves as both root and
            // swipeRefresh, and rv_list gives the list.
            return HomeEpisodeFragmentLayoutBinding(root, root.findViewById(R.id.rv_list))
        }
    }
}
