/*
 * Handles page selection on the index pager: a position rejected by requireLogin is snapped back
 * to the current tab, and any other new position is shown through showPage.
 */
package app.ui.callback

import androidx.viewpager2.widget.ViewPager2
import com.talvatro.tianju.ui.activity.IndexActivity

class IndexPageChangeCallback(private val activity: IndexActivity) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        if (activity.isProgrammaticPageChange) return
        if (!activity.requireLogin(position)) {
            // The flag makes the onPageSelected raised by this setCurrentItem return at once
            // instead of re-entering the login check.
            activity.isProgrammaticPageChange = true
            (activity.indexLayoutBinding.g as ViewPager2).setCurrentItem(activity.currentTabIndex, false)
            activity.isProgrammaticPageChange = false
            return
        }
        if (activity.currentTabIndex != position) activity.showPage(position, false)
    }
}
