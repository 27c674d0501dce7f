package app.ui.callback

import androidx.viewpager2.widget.ViewPager2
import com.talvatro.tianju.ui.activity.FansListActivity

/** Recolours the fans / following tab titles of [activity] when its pager settles on a page. */
class TabPageCallback(val activity: FansListActivity) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        activity.updateTabColors(position)
    }
}
