// Stand-in for the XPopup library (not served here): the bottom popup's container. Dragged down by
// more than a third of its height it asks its popup to close; otherwise it springs back.
package com.lxj.xpopup.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout

class SmartDragLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    /** Drag to close is on. */
    @JvmField var enableDrag = true
    /** Called when a drag closes it. */
    @JvmField var onDragClose: Runnable? = null

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downY = 0f
    private var dragging = false

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> { downY = ev.rawY; dragging = false }
            MotionEvent.ACTION_MOVE -> if (enableDrag && ev.rawY - downY > touchSlop && !canChildScrollUp()) dragging = true
        }
        return dragging
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> downY = ev.rawY
            MotionEvent.ACTION_MOVE -> translationY = (ev.rawY - downY).coerceAtLeast(0f)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (translationY > height / 3f) onDragClose?.run()
                translationY = 0f
                dragging = false
            }
        }
        return true
    }

    private fun canChildScrollUp(): Boolean = (0 until childCount).any { canScrollUp(getChildAt(it)) }

    private fun canScrollUp(v: android.view.View): Boolean =
        v.canScrollVertically(-1) || (v is android.view.ViewGroup && (0 until v.childCount).any { canScrollUp(v.getChildAt(it)) })
}
