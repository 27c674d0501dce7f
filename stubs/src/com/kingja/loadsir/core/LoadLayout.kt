// Stand-in for the LoadSir library (not served here): the frame that shows one of its registered
// state pages at a time, keyed by the page's class.
package com.kingja.loadsir.core

import android.content.Context
import android.os.Looper
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import com.kingja.loadsir.callback.Callback

class LoadLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    /** The registered pages by class. */
    @JvmField val a: MutableMap<Class<*>, Callback> = LinkedHashMap()
    private var shown: Class<*>? = null

    /** Registers [callback] under its class. */
    fun setupCallback(callback: Callback) {
        a[callback.javaClass] = callback
    }

    /** Shows the page registered for [type] now (on the main thread). */
    fun a(type: Class<*>?) {
        if (type == null || type == shown) return
        val page = a[type] ?: throw IllegalArgumentException("No callback registered for $type")
        removeAllViews()
        val view = page.getView()
        (view.parent as? ViewGroup)?.removeView(view)
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        shown = type
    }

    /** Shows the page registered for [type], from any thread. */
    fun b(type: Class<*>?) {
        if (Looper.myLooper() == Looper.getMainLooper()) a(type) else post { a(type) }
    }

    fun showCallback(type: Class<*>?) = b(type)
}
