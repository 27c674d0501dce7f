/*
 * Defines a guide step that targets the given anchor view. Entering shows the bottom bar, calls
 * updateLayoutConstraints(false) and makes the home content interactive.
 */
package app.comment2

import android.view.View
import app.profile.HomeFragment
import com.talvatro.tianju.ui.activity.IndexActivity

internal class HomeGuideStep(
    private val indexActivity: IndexActivity,
    private val homeFragment: HomeFragment,
    private val anchorView: View
) : GuideStep {
    override fun targetView(): View = anchorView

    override fun onEnter() {
        indexActivity.setBottomBarVisible(true)
        indexActivity.updateLayoutConstraints(false)
        homeFragment.setContentInteractive(true)
    }

    /**
     * Exit reverses each of the three enter calls with the opposite argument.
     */
    override fun onExit() {
        indexActivity.setBottomBarVisible(false)
        indexActivity.updateLayoutConstraints(true)
        homeFragment.setContentInteractive(false)
    }
}
