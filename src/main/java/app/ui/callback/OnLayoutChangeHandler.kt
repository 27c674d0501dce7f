/*
 * Forwards layout changes to the screen that kind selects. Kinds 0, 1 and 3, and any other value,
 * update a tab indicator on every layout pass. The target must match the kind, or its cast fails.
 */
package app.ui.callback

import android.view.View
import app.adapter.RankPagerPanel
import app.profile.PurchaseFragment
import app.profile.TabbedPagerFragment
import com.talvatro.tianju.ui.activity.MyLikesActivity
import com.talvatro.tianju.ui.activity.WatchHistoryActivity

class OnLayoutChangeHandler(
    val target: Any,
    val kind: Int
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        when (kind) {
            0 -> {
                val activity = target as MyLikesActivity
                activity.updateIndicator()
            }
            1 -> {
                val activity = target as WatchHistoryActivity
                activity.updateIndicator()
            }
            2 -> {
                val panel = target as RankPagerPanel
                // The rank panel reacts only when the width changes; changes in height or position
                // alone are ignored. The posted ActionRunnable kind 11 runs after the current
                // layout pass.
                if (right - left != oldRight - oldLeft) {
                    panel.pages.post(ActionRunnable(panel, 11))
                }
            }
            3 -> {
                val fragment = target as TabbedPagerFragment
                fragment.updateTabIndicator()
            }
            else -> {
                val fragment = target as PurchaseFragment
                fragment.updateIndicator()
            }
        }
    }
}
