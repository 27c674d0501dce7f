/*
 * Watches app bar scrolling and flips the owner's collapsed flag, kept in isLoading, once at least
 * 72% of the scroll range is used, restyling the toolbar only when the flag changes.
 */
package app.profile

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.AppBarLayout.OnOffsetChangedListener as OffsetChangedListener
import kotlin.math.abs

class ProfileAppBarListener(private val owner: SearchFragment) : OffsetChangedListener {
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val totalScrollRange = appBarLayout.totalScrollRange
        if (totalScrollRange <= 0) {
            return
        }

        // For example, an offset of -150 over a range of 200 gives 0.75, so the bar counts as
        // collapsed.
        val nextCollapsed = abs(verticalOffset).toFloat() / totalScrollRange >= 0.72f
        if (nextCollapsed != owner.isLoading) {
            owner.isLoading = nextCollapsed
            owner.applyToolbarStyle(nextCollapsed)
        }
    }
}
