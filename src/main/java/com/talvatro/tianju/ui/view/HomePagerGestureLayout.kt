/*
 * Looks at every touch passing through this layout before its children do, to decide who gets a
 * drag that starts over a horizontally scrollable RecyclerView. On down it finds such a list under
 * the finger and asks that list's parent not to intercept. Once movement passes the touch slop, it
 * classifies the gesture once as horizontal or vertical and keeps or releases that request. Its
 * requestDisallowInterceptTouchEvent override refuses releases while a pager is set and the
 * gesture is not vertical. State is reset at each down, after up or cancel, and on detach.
 */
package com.talvatro.tianju.ui.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.anim.GestureDirection
import kotlin.math.abs

class HomePagerGestureLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {
    private val touchSlop=ViewConfiguration.get(context).scaledTouchSlop
    private var pager:RecyclerView?=null
    private var state=GestureDirection.PENDING
    private var startX=0f
    private var startY=0f
    private var pointerId=-1
    private val hitRect=Rect()

    // Topmost visible horizontally scrollable RecyclerView under the given screen point
    private fun findPagerAt(view:View,x:Int,y:Int):RecyclerView?{
        if(view.visibility!=View.VISIBLE)return null
        if(!view.getGlobalVisibleRect(hitRect)||!hitRect.contains(x,y))return null
        if(view is ViewGroup){
            for(index in view.childCount-1 downTo 0){
                val child=findPagerAt(view.getChildAt(index),x,y)
                if(child!=null)return child
            }
        }
        val pagerView=view as? RecyclerView ?: return null
        if(pagerView.layoutManager?.canScrollHorizontally()!=true)return null
        return if(pagerView.canScrollHorizontally(-1)||pagerView.canScrollHorizontally(1)) pagerView else null
    }

    private fun resetGesture(){
        val oldPager=pager
        // pager is cleared before the release below, so if the old parent is this layout, the
        // override passes false through instead of forcing true.
        pager=null
        state=GestureDirection.PENDING
        pointerId=-1
        oldPager?.parent?.requestDisallowInterceptTouchEvent(false)
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        when(event.actionMasked){
            MotionEvent.ACTION_DOWN -> {
                resetGesture()
                pointerId=event.getPointerId(0)
                startX=event.x
                startY=event.y
                // Raw screen coordinates are used because findPagerAt compares them with global
                // rects; startX/startY stay local, which is fine for the deltas.
                pager=findPagerAt(this,event.rawX.toInt(),event.rawY.toInt())?.also {
                    it.parent?.requestDisallowInterceptTouchEvent(true)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // findPointerIndex returns -1 once the tracked pointer is gone, which skips
                // classification.
                val index=event.findPointerIndex(pointerId)
                if(pager!=null&&index>=0&&state==GestureDirection.PENDING){
                    val dx=abs(event.getX(index)-startX)
                    val dy=abs(event.getY(index)-startY)
                    // With slop 16, dx 20 and dy 5 give HORIZONTAL and keep the disallow; dy 20
                    // and dx 5 give VERTICAL, and the false is let through because the state is
                    // VERTICAL.
                    if(maxOf(dx,dy)>touchSlop){
                        state=if(dx>dy) GestureDirection.HORIZONTAL else GestureDirection.VERTICAL
                        pager?.parent?.requestDisallowInterceptTouchEvent(state==GestureDirection.HORIZONTAL)
                    }
                }
            }
            MotionEvent.ACTION_POINTER_UP -> {
                if(event.getPointerId(event.actionIndex)==pointerId){
                    // When the tracked pointer lifts, tracking moves to another remaining pointer
                    // and the start point moves to that pointer, so the slop is measured again
                    // from there.
                    val newIndex=if(event.actionIndex==0)1 else 0
                    if(newIndex<event.pointerCount){
                        pointerId=event.getPointerId(newIndex)
                        startX=event.getX(newIndex)
                        startY=event.getY(newIndex)
                    }
                }
            }
        }
        // The reset runs after super, so children handle UP or CANCEL while the pager and state
        // are still set.
        return super.dispatchTouchEvent(event).also {
            if(event.actionMasked==MotionEvent.ACTION_UP||event.actionMasked==MotionEvent.ACTION_CANCEL){
                resetGesture()
            }
        }
    }

    override fun onDetachedFromWindow() {
        // Clears any disallow request left on the pager's parent when this layout leaves the
        // window.
        resetGesture()
        super.onDetachedFromWindow()
    }

    // Keep intercept disallowed while a pager gesture is active unless it turned out vertical
    override fun requestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        if(!disallowIntercept&&pager!=null&&state!=GestureDirection.VERTICAL){
            // ViewGroup passes this flag on up the parent chain, so the forced true also reaches
            // this layout's own parents.
            super.requestDisallowInterceptTouchEvent(true)
        }else{
            super.requestDisallowInterceptTouchEvent(disallowIntercept)
        }
    }
}
