// Stand-in for the XPopup library (not served here): a popup is a full-screen layer added to its
// activity's decor view, holding a container that subclasses place (centre, bottom, by an anchor)
// and into which the subclass's layout (getImplLayoutId) is inflated. It calls the hooks that the
// app's popups override, in the library's order: onCreate/p once, beforeShow, onShow/r and
// doAfterShow after it is laid out, onDismiss/q when it goes, then the dismissWith action.
package com.lxj.xpopup.core

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.core.view.WindowInsetsCompat

abstract class BasePopupView(context: Context) : FrameLayout(context) {
    /** The options this popup shows with (the minified files' name for [popupInfo]). */
    @JvmField var a_3: PopupInfo = PopupInfo()
    var popupInfo: PopupInfo get() = a_3; set(v) { a_3 = v }

    /** The subclass's layout, inflated at the first show. */
    lateinit var popupImplView: View

    private var container: ViewGroup? = null
    private var created = false
    private var showing = false
    private var afterDismiss: Runnable? = null
    private var backCallback: OnBackPressedCallback? = null
    private val hitRect = Rect()

    open fun getImplLayoutId(): Int = 0
    /** [getImplLayoutId] as the files read it, as a property. */
    val implLayoutId: Int @JvmName("implLayoutIdValue") get() = getImplLayoutId()
    open fun getPopupWidth(): Int = a_3.g
    open fun getPopupHeight(): Int = 0
    open fun getMaxWidth(): Int = a_3.f
    open fun getMaxHeight(): Int = 0

    /** The view group that holds the subclass's layout; each popup kind places it. */
    protected open fun createContainer(): ViewGroup =
        FrameLayout(context).also { addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)) }

    /** Dims the activity behind the popup (hasShadowBg). */
    protected open fun applyShadow(shadow: Boolean) = setBackgroundColor(if (shadow) SHADOW_COLOR else Color.TRANSPARENT)

    protected fun contentParent(): ViewGroup = container ?: createContainer().also { container = it }

    protected open fun onCreate() {}
    protected open fun p() {}
    protected open fun beforeShow() {}
    protected open fun onShow() {}
    protected open fun r() {}
    protected open fun doAfterShow() {
        if (a_3.i == true) firstInput(popupImplView)?.let { input ->
            input.requestFocus()
            context.getSystemService(InputMethodManager::class.java)?.showSoftInput(input, 0)
        }
    }
    protected open fun onDismiss() {}
    protected open fun q() {}

    fun isShow(): Boolean = showing

    open fun show(): BasePopupView {
        if (showing) return this
        val activity = activityOf(context) ?: return this
        if (!created) {
            created = true
            val parent = contentParent()
            if (getImplLayoutId() != 0) {
                popupImplView = LayoutInflater.from(context).inflate(getImplLayoutId(), parent, false)
                parent.addView(popupImplView)
            } else if (!::popupImplView.isInitialized) {
                popupImplView = parent
            }
            onCreate()
            p()
            a_3.e?.onCreated(this)
        }
        applyShadow(a_3.m != false)
        beforeShow()
        a_3.e?.beforeShow(this)
        (parent as? ViewGroup)?.removeView(this)
        (activity.window.decorView as ViewGroup).addView(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        showing = true
        if (activity is ComponentActivity) {
            backCallback = object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (a_3.a != false) dismiss()
                }
            }.also { activity.onBackPressedDispatcher.addCallback(it) }
        }
        post {
            if (showing) {
                onShow()
                r()
                a_3.e?.onShow(this)
                doAfterShow()
            }
        }
        return this
    }

    /** The minified files' name for [show]. */
    fun t(): BasePopupView = show()

    open fun dismiss() {
        if (!showing) return
        showing = false
        a_3.e?.beforeDismiss(this)
        backCallback?.remove()
        backCallback = null
        findFocus()?.let { context.getSystemService(InputMethodManager::class.java)?.hideSoftInputFromWindow(it.windowToken, 0) }
        (parent as? ViewGroup)?.removeView(this)
        onDismiss()
        q()
        a_3.e?.onDismiss(this)
        if (a_3.o) {
            contentParent().removeAllViews()
            created = false
        }
        afterDismiss?.also { afterDismiss = null }?.run()
    }

    /** The minified files' name for [dismiss]. */
    fun d() = dismiss()

    /** Dismisses, then runs [action]. */
    fun dismissWith(action: Runnable?) {
        afterDismiss = action
        dismiss()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val c = container ?: return
        var w = c.measuredWidth
        var h = c.measuredHeight
        if (getPopupWidth() > 0) w = getPopupWidth() else if (getMaxWidth() > 0 && w > getMaxWidth()) w = getMaxWidth()
        if (getPopupHeight() > 0) h = getPopupHeight() else if (getMaxHeight() > 0 && h > getMaxHeight()) h = getMaxHeight()
        if (w != c.measuredWidth || h != c.measuredHeight) {
            c.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY))
        }
    }

    /** Moves the content up above the keyboard (moveUpToKeyboard). */
    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
        val result = super.onApplyWindowInsets(insets)
        val c = container ?: return result
        val ime = WindowInsetsCompat.toWindowInsetsCompat(insets, this).getInsets(WindowInsetsCompat.Type.ime()).bottom
        c.translationY = if (a_3.n != false && ime > 0) -(ime - (height - c.bottom)).coerceAtLeast(0).toFloat() else 0f
        return result
    }

    /** A touch outside the content dismisses (dismissOnTouchOutside); the layer keeps all touches. */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            val c = container
            c?.getHitRect(hitRect)
            val inside = c != null && hitRect.contains(event.x.toInt(), event.y.toInt())
            if (!inside && a_3.b != false) dismiss()
        }
        return true
    }

    companion object {
        const val SHADOW_COLOR = 0x7f000000

        @JvmStatic
        fun activityOf(context: Context?): Activity? = when (context) {
            is Activity -> context
            is ContextWrapper -> activityOf(context.baseContext)
            else -> null
        }

        private fun firstInput(view: View): EditText? {
            if (view is EditText) return view
            if (view is ViewGroup) for (i in 0 until view.childCount) firstInput(view.getChildAt(i))?.let { return it }
            return null
        }
    }
}
