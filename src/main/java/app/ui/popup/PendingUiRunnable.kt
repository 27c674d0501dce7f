/*
 * Defers one of ten UI actions until run. Kind picks the action, and target is cast to the type
 * that action needs. The actions cover dialog confirms, comment paging, panel sizing, hiding views
 * and recreating an activity.
 */
package app.ui.popup

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import app.comment2.BottomSheetController
import app.comment2.CommentPanel
import app.comment2.ProfileSlideController
import app.comment2.SlideGestureState
import app.episode.FunctionListViewHolder
import com.talvatro.tianju.ui.popup.RegisterLocaleDialog
import com.talvatro.tianju.ui.popup.SeriesRewardConfirmDialog

/** Runs one of several deferred UI actions on [target], selected by [kind]. */
class PendingUiRunnable(
    val target: Any,
    val kind: Int,
) : Runnable {
    /**
     * The casts are unchecked, so a kind paired with a target of another type throws
     * ClassCastException when run.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val o = target as RegisterLocaleDialog
                o.onConfirm.invoke()
            }
            1 -> {
                val o = target as SeriesRewardConfirmDialog
                o.onConfirm.invoke()
            }
            2 -> {
                val o = target as CommentPanel
                // Another page loads only while the bottom sheet reports expanding; otherwise the
                // run does nothing.
                if (o.bottomSheet.expanding) {
                    o.loadNextPage()
                }
            }
            3 -> {
                val o = target as BottomSheetController
                val panelHeight = o.coordinatorRoot.height
                // Sizing is skipped until the root height is positive. Example: a 1000 px root
                // gives expandedHeight 700, and contentHeight is the list's height, or 1000 while
                // the list height is still 0.
                if (panelHeight > 0) {
                    o.expandedHeight = (panelHeight * 0.70f).toInt()
                    val listH = o.listView.height
                    o.contentHeight = if (listH > 0) listH else panelHeight
                }
            }
            4 -> {
                val o = target as FrameLayout
                o.visibility = View.GONE
            }
            5 -> {
                val o = target as ConstraintLayout
                o.visibility = View.GONE
            }
            6 -> {
                val o = target as ProfileSlideController
                o.panelWidth = o.measurePanelWidth()
                o.resetTranslations()
            }
            7 -> {
                val o = target as SlideGestureState
                o.onGestureActiveChanged.invoke(false)
            }
            8 -> {
                val o = target as FunctionListViewHolder
                o.refresh()
            }
            else -> {
                val o = target as Activity
                // Any kind above 8 or below 0 recreates the target Activity.
                ActivityCompat.recreate(o)
            }
        }
    }
}
