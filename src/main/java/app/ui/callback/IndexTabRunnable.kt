/*
 * Runs one deferred tab action on the index activity, selected by its action code.
 */
package app.ui.callback

import androidx.viewpager2.widget.ViewPager2
import com.talvatro.tianju.ui.activity.IndexActivity

class IndexTabRunnable(
    private val activity: IndexActivity,
    private val action: Int
) : Runnable {
    override fun run() {
        when (action) {
            0 -> {
                activity.setHomeTabPosition(1)
            }
            1 -> {
                // Code 1 shows the pager's current page again with false as the flag.
                activity.indexLayoutBinding.let { activity.showPage((it.g as ViewPager2).currentItem, false) }
            }
            2 -> {
                activity.setHomeTabPosition(0)
            }
            else -> {
                // Codes other than 0, 1 and 2 try to show the notice.
                activity.tryShowNotice()
            }
        }
    }
}
