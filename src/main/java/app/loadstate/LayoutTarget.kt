package app.loadstate

import android.view.View
import android.view.ViewGroup
import com.kingja.loadsir.core.LoadLayout
import ui.holder.PrebuiltViewHolder

/**
 * A kind of view that state pages can be put over (LoadSir's target): [equals] tells whether it
 * handles a registered object, and [createLoadLayout] puts a LoadLayout in its place.
 */
interface LayoutTarget {
    fun createLoadLayout(target: Any?): LoadLayout
}

/**
 * A plain view: the LoadLayout takes the view's place and size in its parent, and the view itself
 * becomes the content page (registered as a PrebuiltViewHolder).
 */
class ViewTarget : LayoutTarget {
    override fun equals(other: Any?): Boolean = other is View

    override fun hashCode(): Int = javaClass.hashCode()

    override fun createLoadLayout(target: Any?): LoadLayout {
        val view = target as View
        val layout = LoadLayout(view.context)
        val parent = view.parent as ViewGroup?
        if (parent != null) {
            val index = parent.indexOfChild(view)
            val params = view.layoutParams
            parent.removeView(view)
            parent.addView(layout, index, params)
        }
        layout.setupCallback(PrebuiltViewHolder(view.context, view))
        return layout
    }
}
