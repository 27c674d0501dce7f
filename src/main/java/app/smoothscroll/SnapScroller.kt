package app.smoothscroll

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

/**
 * A smooth scroller that brings the target item to the start of the list. [speedFactor] slows the
 * scroll: each pixel takes that many times the default time (1 = the default speed).
 */
class SnapScroller(context: Context, private val speedFactor: Int) : LinearSmoothScroller(context) {

    override fun getHorizontalSnapPreference(): Int = SNAP_TO_START

    override fun getVerticalSnapPreference(): Int = SNAP_TO_START

    override fun calculateSpeedPerPixel(displayMetrics: android.util.DisplayMetrics): Float =
        super.calculateSpeedPerPixel(displayMetrics) * speedFactor.coerceAtLeast(1)
}
