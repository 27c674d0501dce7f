/*
 * Snaps a horizontally scrolling RecyclerView so that a child's start edge lines up with the left
 * padding. All distances go through the shared helper field, which each method rebuilds as a
 * horizontal OrientationHelper whenever the layout manager differs from the one it was built for.
 * findSnapView picks the child to settle on, and calculateDistanceToFinalSnap gives the scroll
 * needed to align it. In mode 1, findTargetSnapPosition turns a fling into a position that is a
 * multiple of three; other modes use LinearSnapHelper's fling logic.
 */
package app.adapter

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * Mode 0 snaps the child closest to the start padding; mode 1 also flings in steps of three items.
 */
class PagerSnapHelper(private val mode: Int) : androidx.recyclerview.widget.LinearSnapHelper() {

    var helper: OrientationHelper? = null

    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray? {
        return when (mode) {
            0 -> {
                if (helper?.layoutManager != layoutManager) {
                    helper = OrientationHelper.createHorizontalHelper(layoutManager)
                }
                val h = helper!!
                val out = IntArray(2)
                // Positive when the target starts right of the padding, so scrolling by this
                // amount brings its start edge to the padding. The vertical distance is always 0.
                out[0] = h.getDecoratedStart(targetView) - h.layoutManager.paddingLeft
                out[1] = 0
                out
            }
            else -> intArrayOf(distanceToView(layoutManager, targetView), 0)
        }
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        return when (mode) {
            0 -> {
                // Mode 0 snaps only with a horizontal LinearLayoutManager; any other layout
                // manager gets null, meaning no snap.
                if (layoutManager is LinearLayoutManager && layoutManager.canScrollHorizontally()) {
                    if (helper?.layoutManager != layoutManager) {
                        helper = OrientationHelper.createHorizontalHelper(layoutManager)
                    }
                    val h = helper!!
                    val paddingLeft = h.layoutManager.paddingLeft

                    var closestView: View? = null
                    var minDistance = Int.MAX_VALUE

                    val childCount = layoutManager.childCount
                    for (i in 0 until childCount) {
                        val child = layoutManager.getChildAt(i)
                        if (child != null) {
                            val distance = abs(h.getDecoratedStart(child) - paddingLeft)
                            // The strict comparison keeps the first child in child order when
                            // distances tie.
                            if (distance < minDistance) {
                                minDistance = distance
                                closestView = child
                            }
                        }
                    }
                    closestView
                } else null
            }
            else -> {
                // Same nearest-start search as mode 0, but any horizontally scrolling layout
                // manager is accepted.
                if (layoutManager.canScrollHorizontally()) {
                    var closestView: View? = null
                    var minDistance = Int.MAX_VALUE

                    val childCount = layoutManager.childCount
                    for (i in 0 until childCount) {
                        val child = layoutManager.getChildAt(i)
                        if (child != null) {
                            val distance = abs(distanceToView(layoutManager, child))
                            if (distance < minDistance) {
                                minDistance = distance
                                closestView = child
                            }
                        }
                    }
                    closestView
                } else null
            }
        }
    }

    override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int {
        return when (mode) {
            1 -> {
                // -1 is RecyclerView.NO_POSITION, which tells the base SnapHelper there is no
                // fling target.
                if (layoutManager.itemCount == 0 || velocityX == 0) return -1
                val isForward = velocityX > 0

                var closestView: View? = null
                var minDistance = Int.MAX_VALUE

                val childCount = layoutManager.childCount
                for (i in 0 until childCount) {
                    val child = layoutManager.getChildAt(i)
                    if (child != null) {
                        val distance = distanceToView(layoutManager, child)
                        // Only children ahead in the fling direction count: a positive distance
                        // for a forward fling, a negative one for a backward fling. A child
                        // already aligned at distance 0 is skipped.
                        if ((isForward && distance > 0) || (!isForward && distance < 0)) {
                            if (abs(distance) < minDistance) {
                                minDistance = abs(distance)
                                closestView = child
                            }
                        }
                    }
                }

                val page = if (closestView != null) {
                    val centerPosition = layoutManager.getPosition(closestView)
                    // Rounds the position down to its group of three: if the nearest child ahead
                    // is at position 7, the page is 2 and the target is 6.
                    centerPosition / 3
                } else {
                    val currentView = findSnapView(layoutManager) ?: return -1
                    val centerPosition = layoutManager.getPosition(currentView)

                    // Needs a ScrollVectorProvider to tell whether a positive velocity moves
                    // toward the last item. Without one, or when the vector is null, no target is
                    // returned.
                    val forwards = if (layoutManager is RecyclerView.SmoothScroller.ScrollVectorProvider) {
                        layoutManager.computeScrollVectorForPosition(layoutManager.itemCount - 1)?.let { scroll ->
                            val vectorForEnd = scroll.x > 0
                            isForward == vectorForEnd
                        } ?: return -1
                    } else return -1

                    val deltaJump = if (forwards) 1 else -1
                    // Steps one page from the current one and clamps to the last page. With 10
                    // items the last page is 3 (position 9), and from position 4 a forward step
                    // gives page 2, position 6.
                    val targetPosition = (centerPosition / 3 + deltaJump)
                        .coerceIn(0, (layoutManager.itemCount - 1) / 3)

                    targetPosition
                }
                page * 3
            }
            else -> super.findTargetSnapPosition(layoutManager, velocityX, velocityY)
        }
    }

    fun distanceToView(layoutManager: RecyclerView.LayoutManager, view: View): Int {
        if (helper?.layoutManager != layoutManager) helper = OrientationHelper.createHorizontalHelper(layoutManager)
        // The result is signed, not absolute: it is negative when the view starts left of the
        // padding.
        return helper!!.getDecoratedStart(view) - helper!!.layoutManager.paddingLeft
    }
}
