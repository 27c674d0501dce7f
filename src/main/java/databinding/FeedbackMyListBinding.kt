package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import com.talvatro.tianju.R

/**
 * The views of "my feedback" (FeedbackMyListActivity, layout activity_feedback_my_list): the
 * toolbar, three status tabs (all, replied, closed) each with its indicator, the list under a
 * pull-to-refresh and the submit button. The field names are the ones the screen uses.
 */
class FeedbackMyListBinding(
    private val rootView: ConstraintLayout,
    /** The padded top container. */
    val topRightCorner: ConstraintLayout,
    /** The toolbar. */
    val rightEdge: Toolbar,
    /** The tabs and their indicators. */
    val leftEdge: TextView,
    val bottomRightCorner: View,
    val bottomLeftSize: TextView,
    val bottomLeftCorner: View,
    val topEdge: TextView,
    val topLeftSize: View,
    /** The pull-to-refresh around the list. */
    val bottomRightSize: SwipeRefreshLayout,
    val recyclerView: RecyclerView,
    /** The submit-feedback button. */
    val bottomEdge: TextView,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): FeedbackMyListBinding {
            val root = inflater.inflate(R.layout.activity_feedback_my_list, null, false) as ConstraintLayout
            return FeedbackMyListBinding(
                root,
                root,
                root.findViewById(R.id.feedback_list_toolbar),
                root.findViewById(R.id.feedback_tab_all),
                root.findViewById(R.id.feedback_tab_all_indicator),
                root.findViewById(R.id.feedback_tab_replied),
                root.findViewById(R.id.feedback_tab_replied_indicator),
                root.findViewById(R.id.feedback_tab_closed),
                root.findViewById(R.id.feedback_tab_closed_indicator),
                root.findViewById(R.id.feedback_list_refresh),
                root.findViewById(R.id.recyclerView),
                root.findViewById(R.id.feedback_submit),
            )
        }
    }
}
