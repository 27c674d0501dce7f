/*
 * Decides when a RecyclerView showing a given SeriesSectionAdapter is settled and on screen, and
 * then queues one RecyclerPrefetchIdleHandler on the message queue of the thread that built the
 * tracker. Window attach calls start, which turns tracking on, hooks a pre-draw listener and a
 * lifecycle observer, and schedules a check. Window detach cancels pending work and unhooks those
 * two; detach also removes the list's own listeners. While idleHandler is non-null, no second
 * handler is queued, until cancelPending clears it.
 */
package app.adapter

import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewParent
import android.view.ViewTreeObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.anim.PreDrawListener
import app.ui.callback.ActionRunnable
import app.ui.list.ScrollListener

class VisibilityTracker(
    val recyclerView: RecyclerView,
    val adapter: SeriesSectionAdapter
) : View.OnAttachStateChangeListener {
    /**
     * Taken from the constructing thread, so the tracker must be built on a thread with a Looper,
     * and idle handlers run there.
     */
    private val messageQueue = Looper.myQueue()

    private val visibleRect = Rect()
    val scrollRunnable = ActionRunnable(this, 10)
    private val preDrawListener = PreDrawListener(this, 1)
    private val scrollListener = ScrollListener(this, 2)
    private val lifecycleObserver = LifecycleEventDispatcher(this, 0)
    private var preDrawObserver: ViewTreeObserver? = null
    private var lifecycle: Lifecycle? = null
    private var isAttached = false
    var isTrackingEnabled = false


    var idleHandler: RecyclerPrefetchIdleHandler? = null

    init {
        recyclerView.addOnAttachStateChangeListener(this)
        recyclerView.addOnScrollListener(scrollListener)
    }

    fun scheduleIdleCheck() {

        if (!isTrackingEnabled) return
        if (idleHandler != null) return
        if (!isVisibleForTracking()) return


        val handler = RecyclerPrefetchIdleHandler(this)
        idleHandler = handler
        messageQueue.addIdleHandler(handler)
    }


    /**
     * The checks fail fast, in this order: adapter identity, then window attachment and
     * visibility, then a non-empty on-screen rect. A lifecycle of at least RESUMED is required,
     * and having no lifecycle owner counts as failing. The list must then be idle, with no layout
     * pass or adapter updates pending.
     */
    fun isVisibleForTracking(): Boolean {
        if (this.isAttached) return false

        val recyclerView = this.recyclerView

        // --- 基础状态校验 ---
        if (recyclerView.adapter != adapter) return false
        if (!recyclerView.isAttachedToWindow) return false
        if (recyclerView.windowVisibility != View.VISIBLE) return false
        if (!recyclerView.isShown) return false

        // --- 可见区域检查 ---
        if (!recyclerView.getGlobalVisibleRect(visibleRect)) return false

        // --- Lifecycle 检查 ---
        if (recyclerView.findViewTreeLifecycleOwner()?.lifecycle?.currentState
            ?.isAtLeast(Lifecycle.State.RESUMED) != true
        ) return false

        // --- 滚动状态检查 ---
        var parent: ViewParent? = recyclerView.parent
        // Walks every ancestor, so a ViewPager2 nested at any depth blocks the check while it
        // scrolls.
        while (parent != null) {
            if (parent is ViewPager2) {
                // 如果滚动状态不为 IDLE，直接返回 false
                if (parent.scrollState != ViewPager2.SCROLL_STATE_IDLE) return false
            }
            parent = parent.parent // 循环更新 parent
        }

        // --- RecyclerView 状态检查 ---
        if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) return false
        if (recyclerView.isComputingLayout) return false
        if (recyclerView.hasPendingAdapterUpdates()) return false

        return true
    }

    /**
     * Also removes any posted scrollRunnable. Clearing idleHandler lets scheduleIdleCheck queue a
     * new handler.
     */
    fun cancelPending() {
        idleHandler?.let { messageQueue.removeIdleHandler(it) }
        idleHandler = null

        recyclerView.removeCallbacks(scrollRunnable)
    }

    fun start() {
        if (isAttached) return
        isTrackingEnabled = true
        attachObservers()
        scheduleIdleCheck()
    }

    fun attachObservers() {
        // Does nothing until the list is in a window. The tree observer and the lifecycle can
        // change between attachments, so each is swapped only when it differs from the stored one.
        // The old observer is touched only while alive, because a dead ViewTreeObserver throws on
        // listener calls.
        if (!recyclerView.isAttachedToWindow) return

        val vto = recyclerView.viewTreeObserver

        if (preDrawObserver != vto) {
            if (preDrawObserver?.isAlive == true) preDrawObserver?.removeOnPreDrawListener(
                preDrawListener
            )
            vto.addOnPreDrawListener(preDrawListener)
            preDrawObserver = vto
        }
        val vtlo = recyclerView.findViewTreeLifecycleOwner()?.lifecycle
        if (lifecycle != vtlo) {
            lifecycle?.removeObserver(lifecycleObserver)
            lifecycle = vtlo
            lifecycle?.addObserver(lifecycleObserver)
        }
    }

    fun detachObservers() {
        if (preDrawObserver?.isAlive == true) {
            preDrawObserver?.removeOnPreDrawListener(preDrawListener)
        }
        preDrawObserver = null

        lifecycle?.removeObserver(lifecycleObserver)
        lifecycle = null
    }

    /** Stops tracking for good: pending checks, observers and the list's listeners go. */
    fun detach() {
        // Unlike window detach, this also removes the attach listener, so a later reattach will
        // not restart tracking.
        isTrackingEnabled = false
        cancelPending()
        detachObservers()
        recyclerView.removeOnAttachStateChangeListener(this)
        recyclerView.removeOnScrollListener(scrollListener)
    }

    override fun onViewAttachedToWindow(v: View) {
        start()
    }

    override fun onViewDetachedFromWindow(v: View) {
        // Keeps the attach and scroll listeners, so the next attach can call start again.
        cancelPending()
        detachObservers()
    }
}
