package loading

import android.view.View
import android.view.ViewGroup
import callback.LoadingCallback
import com.kingja.loadsir.core.LoadLayout
import ui.holder.PrebuiltViewHolder

/**
 * Switches a content view between its state pages (loading, the content itself): [register] puts
 * a LoadLayout in the view's place in its parent, holding the loading page and the view.
 */
class LoadStateManager private constructor(private val layout: LoadLayout?) {

    /** Wraps [target] and returns the manager of its pages (the content page shows first). */
    fun register(target: View): LoadStateManager {
        val loadLayout = LoadLayout(target.context)
        val parent = target.parent as ViewGroup?
        if (parent != null) {
            val index = parent.indexOfChild(target)
            val params = target.layoutParams
            parent.removeView(target)
            parent.addView(loadLayout, index, params)
        }
        loadLayout.setupCallback(LoadingCallback().apply { context = target.context })
        loadLayout.setupCallback(PrebuiltViewHolder(target.context, target))
        val manager = LoadStateManager(loadLayout)
        manager.showSuccess()
        return manager
    }

    /** Shows the page registered under [type] (e.g. LoadingCallback). */
    fun showCallback(type: Class<*>) {
        layout?.showCallback(type)
    }

    /** Shows the content view again. */
    fun showSuccess() {
        layout?.showCallback(PrebuiltViewHolder::class.java)
    }

    companion object {
        @JvmStatic
        fun getDefault(): LoadStateManager = LoadStateManager(null)
    }
}
