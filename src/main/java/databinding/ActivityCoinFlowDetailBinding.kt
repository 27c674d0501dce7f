package databinding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding

/** The views of the coin transactions screen (CoinFlowDetailActivity). */
class ActivityCoinFlowDetailBinding(
    private val rootView: ConstraintLayout,
    val container: ConstraintLayout,
    val ivHeader: ImageView,
    val recyclerView: RecyclerView,
    val swipeRefresh: SwipeRefreshLayout,
    val incomeTab: TextView,
    val expenseTab: TextView,
    val tabLayout: LinearLayout,
    val toolbar: Toolbar,
) : ViewBinding {
    override fun getRoot(): View = rootView

    /** The names the insets listener reads: the padded content and the header image. */
    val contentLayout: ConstraintLayout get() = container
    val iconView: ImageView get() = ivHeader
}
