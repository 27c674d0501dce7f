/*
 * Drives a detail bottom sheet that opens to 70% of the coordinator's height, and ties its open
 * fraction (progress, 0 to 1) to the video list and to a set of top chrome views. expand sizes,
 * pins and shows the sheet, then animateTo runs a ValueAnimator whose listeners feed values back
 * into applyProgress. hideSheet tears the state down at once, with no animation. applyProgress is
 * the one place that moves the sheet, fades the chrome and pushes detail values into the list, so
 * opening, closing and outside drag callbacks all pass through it. The expanding flag marks an
 * open or opening sheet.
 */
package app.comment2

import android.animation.ValueAnimator
import android.view.View
import app.anim.AnimatorUpdateAction
import app.dispatch.DispatchTask
import app.dispatch2.ActionLambda
import app.easing.EaseInterpolator
import app.episode.FunctionListViewHolder
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.talvatro.tianju.ui.recommendlist.AUIVideoFunctionListView
import kotlin.math.abs
import kotlin.math.roundToInt

class BottomSheetController(
    val sheet: View,
    val coordinatorRoot: View,
    val listView: AUIVideoFunctionListView,
    val topChromeViews: List<View>,
    val onHidden: (() -> Unit)?,
) {
    /**
     * from throws unless the sheet is a child of a CoordinatorLayout with a BottomSheetBehavior.
     */
    val behavior = BottomSheetBehavior.from(sheet)
    /**
     * Open sheet height in pixels. It stays 0 until expand finds a laid-out root, and
     * applyProgress skips translation while it is 0.
     */
    var expandedHeight = 0
    var contentHeight = 0
    var progress = 0f
    var expanding = false
    var animator: ValueAnimator? = null
    // The names ActionLambda's end of expand uses for the sheet and its progress.
    val contentView: View get() = sheet
    fun updateProgress(value: Float, translateSheet: Boolean) = applyProgress(value, translateSheet)

    fun expand(onExpanded: CompleteCallback) {
        // A second call while the sheet is open or opening is dropped without invoking onExpanded.
        if (expanding) return
        if (coordinatorRoot.height > 0) {
            // Example: a 2000 px root gives expandedHeight 1400. Content height falls back to the
            // root height while the list has none. A zero-height root keeps the values from an
            // earlier call.
            expandedHeight = (coordinatorRoot.height * 0.7f).toInt()
            contentHeight = listView.height.takeIf { it > 0 } ?: coordinatorRoot.height
        }
        if (expandedHeight <= 0 || contentHeight <= 0) {
            // Not laid out yet; retry after the next layout pass
            coordinatorRoot.post(DispatchTask(25, this, onExpanded))
            return
        }

        // The sheet is forced to full height and pinned: dragging is off, list scrolling stops and
        // the selected holder's layout is reset before the animation starts.
        cancelAnimation()
        expanding = true
        sheet.layoutParams.height = expandedHeight
        sheet.visibility = View.VISIBLE
        behavior.peekHeight = expandedHeight
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.isDraggable = false
        listView.setVerticalScrollEnabled(false)
        listView.setDetailSheetExpanded(true)
        listView.resetHolderLayout(listView.getSelectedPosition())
        // Starting at 0 with translation applied puts the sheet a full expandedHeight below its
        // place, so the animation slides it up.
        progress = 0f
        applyProgress(0f, true)
        animateTo(1f, ActionLambda(23, this, onExpanded))
    }

    fun hideSheet(onComplete: CompleteCallback?) {
        // The sheet is already closed, so only completion is reported.
        if (!expanding && sheet.visibility != View.VISIBLE && progress <= 0.001f) { onComplete?.invoke(); return }
        cancelAnimation()
        expanding = false
        behavior.peekHeight = 0
        behavior.isDraggable = true
        sheet.translationY = 0f
        // Visible state is cleared without animation, and restoreTopChrome also fires onHidden.
        if (sheet.visibility == View.VISIBLE || progress > 0.001f) {
            cancelAnimation()
            progress = 0f
            sheet.translationY = 0f
            sheet.visibility = View.GONE
            restoreTopChrome()
            listView.setVerticalScrollEnabled(true)
            listView.setDetailSheetExpanded(false)
        }
        onComplete?.invoke()
    }

    /**
     * A gap under 0.001 applies the target at once and calls onEnd synchronously.
     */
    fun animateTo(value: Float, onEnd: () -> Any?) {
        cancelAnimation()
        val start = progress
        if (abs(start - value) < 0.001f) { applyProgress(value, true); onEnd(); return }
        animator = ValueAnimator.ofFloat(start, value).apply {
            // Duration scales with distance: 330 ms for a full 0 to 1 run, while a 0.2 step gives
            // 66 ms and is raised to the 120 ms floor.
            duration = (abs(value - start) * 330L).roundToInt().toLong().coerceIn(120L, 330L)
            interpolator = EaseInterpolator(1)
            addUpdateListener(AnimatorUpdateAction(this@BottomSheetController, 6))
            addListener(SlideAnimatorListener(this@BottomSheetController, value, onEnd, 1))
            this.start()
        }
    }

    fun applyProgress(value: Float, translateSheet: Boolean) {
        val p = value.coerceIn(0f, 1f)
        // Whether the sheet was open before this call decides below whether reaching 0 fires
        // onHidden.
        val wasOpen = progress > 0f
        progress = p
        // At p 0.5 with height 1400 the sheet sits 700 px low. During a drag the translation is
        // zeroed so it does not add to the behavior's own offset.
        if (translateSheet && expandedHeight > 0) sheet.translationY = if (behavior.state == BottomSheetBehavior.STATE_DRAGGING) 0f else (1f - p) * expandedHeight
        if (topChromeViews.isNotEmpty()) {
            // Fade the top chrome out while the sheet opens
            val chromeAlpha = p.coerceIn(0f, 1f)
            // At 0 the chrome is fully restored, which also fires onHidden unless the sheet is
            // just starting to open.
            if (chromeAlpha <= 0f) {
                if (expanding && !wasOpen) {
                    topChromeViews.forEach { view -> view.visibility = View.VISIBLE; view.alpha = 1f }
                } else {
                    restoreTopChrome()
                }
            } else {
                topChromeViews.forEach { view ->
                    view.visibility = View.VISIBLE
                    // Chrome alpha is the inverse of progress, and at 0.98 or more the views leave
                    // the layout.
                    view.alpha = 1f - chromeAlpha
                    if (chromeAlpha >= 0.98f) view.visibility = View.GONE
                }
            }
        }

        // The list gets progress, both heights and whether the selected holder's player is active,
        // then that holder fades out as the sheet opens.
        val currentPos = listView.getSelectedPosition()
        val holder = listView.findViewHolderAt(currentPos)
        val holderPlaying = holder is FunctionListViewHolder && holder.playerController?.isActive() == true
        listView.detailProgress = p
        listView.detailSheetHeight = expandedHeight
        listView.detailContentHeight = contentHeight
        listView.detailHolderPlaying = holderPlaying
        listView.applyDetailProgress(currentPos)
        listView.setHolderAlpha((1f - p).coerceIn(0f, 1f), currentPos)
    }

    fun cancelAnimation() {
        animator?.cancel(); animator = null
    }

    fun restoreTopChrome() {
        // onHidden fires even when there are no chrome views to restore.
        if (topChromeViews.isEmpty()) { onHidden?.invoke(); return }
        topChromeViews.forEach { view ->
            view.visibility = View.VISIBLE
            view.alpha = 1f
        }
        onHidden?.invoke()
    }
}
