package app.profile

import androidx.viewpager2.widget.ViewPager2

/** Follows a swipe of the home pager: the tab row selects the page swiped to. */
class ListViewModel(private val fragment: HomeFragment) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        // A switch made by selectTab itself is already applied.
        if (!fragment.suppressPageCallback && position != fragment.topPosition) fragment.selectTab(position, false)
    }
}
