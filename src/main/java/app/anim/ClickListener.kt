package app.anim

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ImageSelectAdapter
import app.adapter.OrderActionAdapter
import app.adapter.RankingAdapter
import app.profile.BaseListFragment
import com.lxj.xpopup.core.BasePopupView
import com.talvatro.tianju.ui.activity.MainActivity

/**
 * Shared click listener: [kind] selects what a click does and [target] is the object it acts on.
 * - 7: closes the activity (a toolbar's back button);
 * - 10: scrolls MainActivity's list back to the top (its floating button);
 * - 15: the add tile of an ImageSelectAdapter;
 * - 16: takes the click of a placeholder row, so it does not reach the rows behind;
 * - 17: the load-failed row of a RankingAdapter retries;
 * - 18: the add tile of an OrderActionAdapter;
 * - 20: the footer of a BaseListFragment loads the next page;
 * - 26 to 29: the close button of a popup dismisses it.
 */
class ClickListener(@JvmField val target: Any?, @JvmField val kind: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            7 -> (target as Activity).finish()
            10 -> ((target as MainActivity).activityMainBinding.rvList as RecyclerView).smoothScrollToPosition(0)
            15 -> (target as ImageSelectAdapter).onAddClick()
            16 -> Unit
            17 -> (target as RankingAdapter).onRetry()
            18 -> (target as OrderActionAdapter).onAddClick()
            20 -> (target as BaseListFragment).requestLoad(false, false)
            else -> (target as BasePopupView).dismiss()
        }
    }
}
