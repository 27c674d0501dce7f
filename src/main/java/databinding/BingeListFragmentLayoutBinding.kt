/*
 * Inflates fragment_binge_list with no parent and collects its views by id into one holder whose
 * root is the ConstraintLayout. Several field names differ from their ids, so the mapping in
 * inflate is the reference for which view each field holds.
 */
package databinding

import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import com.talvatro.tianju.R

/**
 * The views of fragment_binge_list (the binge list: four account shortcuts, type tabs, status
 * filters and the paged list).
 */
class BingeListFragmentLayoutBinding(
    val rootLayout: ConstraintLayout,
    val layoutA: LinearLayout,
    val layoutB: LinearLayout,
    val layoutC: LinearLayout,
    val layoutD: LinearLayout,
    val tabShort: TextView,
    val tabAudio: TextView,
    val titleText: TextView,
    val subtitleText: TextView,
    val priceText: TextView,
    val refreshLayout: SwipeRefreshLayout,
    val recyclerView: RecyclerView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootLayout

    companion object {
        fun inflate(inflater: LayoutInflater): BingeListFragmentLayoutBinding {
            // The cast requires the layout's top element to be a ConstraintLayout and throws
            // otherwise.
            val root = inflater.inflate(R.layout.fragment_binge_list, null, false) as ConstraintLayout
            // layoutA to layoutD take following, history, likes and purchases in that order.
            // titleText, subtitleText and priceText hold the all, completed and ongoing filters.
            // Each view must have the type its parameter declares.
            return BingeListFragmentLayoutBinding(
                root,
                root.findViewById(R.id.ll_following),
                root.findViewById(R.id.ll_history),
                root.findViewById(R.id.ll_likes),
                root.findViewById(R.id.ll_purchases),
                root.findViewById(R.id.tab_short),
                root.findViewById(R.id.tab_audio),
                root.findViewById(R.id.tv_filter_all),
                root.findViewById(R.id.tv_filter_completed),
                root.findViewById(R.id.tv_filter_ongoing),
                root.findViewById(R.id.refresh_layout),
                root.findViewById(R.id.recycler_view),
            )
        }
    }
}
