/*
 * Runnable posted by SeriesNewDetailsActivity, with kind choosing the work: kind 0 sizes the
 * header backgrounds once layout has a width, kind 1 and kinds above 2 recompute the collapse
 * offset, and kind 2 decides whether the description needs more handling.
 */
package app.ui.callback

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.dispatch.DispatchTask
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity
import kotlin.math.roundToInt

class SeriesDetailsTask(
    val activity: SeriesNewDetailsActivity,
    val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val b =
                    activity.binding
                val v = b
                // Runs only after layout (width above 0) and only once, because lastScrollY stays
                // nonzero afterwards. Example: a width of 1080 gives 887.63, rounded to 888, plus
                // scrollThreshold.
                if (v.contentLayout.width > 0 && activity.lastScrollY == 0) {
                    activity.lastScrollY = (v.contentLayout.width * 0.82188296f).roundToInt() + activity.scrollThreshold
                    // ivBg and ivBgBlur are both set to the same height, lastScrollY.
                    val layoutParams = activity.binding.ivBg.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.height = activity.lastScrollY
                    activity.binding.ivBg.layoutParams = layoutParams
                    val layoutParams2 = activity.binding.ivBgBlur.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams2.height = activity.lastScrollY
                    activity.binding.ivBgBlur.layoutParams = layoutParams2
                }
            }
            1 -> {
                activity.updateCollapseOffset()
            }
            2 -> {
                val b =
                    activity.binding
                val text = b.tvDescription.text
                // An empty or blank description resets both expand flags and hides the toggle; any
                // other text hands off to a DispatchTask posted on tvDescription's message queue.
                if (text == null || text.isBlank()) {
                    activity.isDescriptionLong = false
                    activity.binding.tvExpand.visibility = View.GONE
                    activity.isDescriptionExpanded = false
                } else {
                    b.tvDescription.post(DispatchTask(15, b.tvDescription, activity))
                }
            }
            else -> {
                activity.updateCollapseOffset()
            }
        }
    }
}
