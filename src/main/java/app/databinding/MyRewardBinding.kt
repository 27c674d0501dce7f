/*
 * Inflates the reward layout and collects its toolbar, tab strip, first tab, list and two summary
 * labels by id into one binding. The one-argument inflate delegates to the three-argument form
 * with a null parent and no attaching.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.talvatro.tianju.R

/** View binding of the layout activity_my_reward (MyRewardActivity: the time-range tabs (the first is [titleView]) over the list of gifts sent). */
class MyRewardBinding(
    @JvmField val rootView: ConstraintLayout,
    @JvmField val toolbar: Toolbar,
    @JvmField val bottomBar: LinearLayout,
    @JvmField val titleView: TextView,
    @JvmField val recyclerView: RecyclerView,
    /** The summary's series count (RewardSummaryLoader). */
    @JvmField val firstLabel: TextView,
    /** The summary's total coins sent (RewardSummaryLoader). */
    @JvmField val secondLabel: TextView
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        /**
         * With no parent, the root's layout attributes are not turned into layout params.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): MyRewardBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): MyRewardBinding {
            // Inflated detached so the cast gets the layout's root rather than a parent; the
            // parent, when given, only supplies layout params.
            val root = inflater.inflate(R.layout.activity_my_reward, parent, false) as ConstraintLayout
            // Adding to the parent is done here by hand; a null parent makes this a no-op whatever
            // the flag says.
            if (attachToParent) parent?.addView(root)
            // Arguments are positional: the tab strip becomes bottomBar and the "all" tab becomes
            // titleView, so the ids, not the field names, say which view each field holds.
            return MyRewardBinding(
                root,
                root.findViewById(R.id.toolbar),
                root.findViewById(R.id.my_reward_tabs),
                root.findViewById(R.id.my_reward_tab_all),
                root.findViewById(R.id.rv_my_reward),
                root.findViewById(R.id.my_reward_series_count),
                root.findViewById(R.id.my_reward_total_coins)
            )
        }
    }
}
