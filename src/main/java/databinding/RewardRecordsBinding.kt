package databinding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * The views of the creator's reward records (CreatorRewardRecordsActivity): the settle-status
 * tabs, the series filter with its arrow, the time-range chips, the total and the list.
 */
class RewardRecordsBinding(
    private val rootView: LinearLayout,
    val imageView: ImageView,
    val recyclerView: RecyclerView,
    val containerView: LinearLayout,
    val scopeRecyclerView: RecyclerView,
    val filterLayout: LinearLayout,
    val headerLayout: ConstraintLayout,
    val tabAll: TextView,
    val tabPending: TextView,
    val tabSettled: TextView,
    val toolbar: Toolbar,
    val totalRewardText: TextView,
    val filterText: TextView,
    val totalLabel: TextView,
    val titleText: TextView,
) : ViewBinding {
    override fun getRoot(): View = rootView
}
