/*
 * Inflates the watch history layout and builds a SearchResultBindingImpl over its history content
 * subtree, reusing that binding type for the history tabs, indicator, list and refresh layout.
 * Callers reach those views through historyContent rather than through fields of their own.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import com.talvatro.tianju.R

/**
 * View binding of the layout activity_watch_history (WatchHistoryActivity): the back button over
 * the history content, whose type tabs, indicator and refreshing list [historyContent] holds.
 */
class WatchHistoryBinding(
    @JvmField val rootView: ConstraintLayout,
    @JvmField val clRoot: ConstraintLayout,
    @JvmField val ivBack: ImageView,
    @JvmField val historyContent: SearchResultBinding
) : ViewBinding {
    /**
     * Narrowed to ConstraintLayout so callers need no cast.
     */
    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): WatchHistoryBinding {
            // No parent, so the root's layout attributes are not applied; the cast needs a
            // ConstraintLayout root.
            val root = inflater.inflate(R.layout.activity_watch_history, null, false) as ConstraintLayout
            // Found first so that the history views below are searched only inside this subtree;
            // the id must exist, or the lookups on it throw.
            val content = root.findViewById<View>(R.id.history_content)
            // The content views are passed positionally in SearchResultBindingImpl's constructor
            // order: all tab, broadcast tab, tab frame, indicator, manju tab, list, refresh
            // layout.
            return WatchHistoryBinding(
                root,
                root.findViewById(R.id.cl_history_root),
                root.findViewById(R.id.iv_history_back),
                SearchResultBindingImpl(
                    null, content,
                    content.findViewById<TextView>(R.id.history_tab_all),
                    content.findViewById<TextView>(R.id.history_tab_broadcast),
                    content.findViewById<FrameLayout>(R.id.history_tabs),
                    content.findViewById<ImageView>(R.id.history_tab_indicator),
                    content.findViewById<TextView>(R.id.history_tab_manju),
                    content.findViewById<RecyclerView>(R.id.history_list),
                    content.findViewById<SwipeRefreshLayout>(R.id.history_refresh)
                )
            )
        }
    }
}
