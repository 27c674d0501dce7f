/*
 * Inflates fragment_purchase_list with no parent into a holder whose root is the LinearLayout. The
 * three tab texts sit under names that don't match their ids, so inflate shows which tab each
 * field holds.
 */
package databinding

import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import com.talvatro.tianju.R

/**
 * The views of fragment_purchase_list (purchases: all / short / audio tabs with an indicator icon
 * under the chosen one, and the paged list).
 */
class PurchaseListFragmentLayoutBinding(
    private val rootView: LinearLayout,
    val container: FrameLayout,
    val titleText: TextView,
    val emptyText: TextView,
    val subtitleText: TextView,
    val iconView: ImageView,
    val refreshLayout: SwipeRefreshLayout,
    val recyclerView: RecyclerView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): PurchaseListFragmentLayoutBinding {
            // The cast requires the layout's top element to be a LinearLayout.
            val root = inflater.inflate(R.layout.fragment_purchase_list, null, false) as LinearLayout
            // titleText, emptyText and subtitleText receive the all, short and audio tabs in that
            // order, and iconView receives the tab indicator. A reordered argument of the same
            // type would still compile.
            return PurchaseListFragmentLayoutBinding(
                root,
                root.findViewById(R.id.fl_tabs),
                root.findViewById(R.id.tv_tab_all),
                root.findViewById(R.id.tv_tab_short),
                root.findViewById(R.id.tv_tab_audio),
                root.findViewById(R.id.iv_tab_indicator),
                root.findViewById(R.id.refresh_layout),
                root.findViewById(R.id.recycler_view),
            )
        }
    }
}
