/*
 * Inflates the toolbar list layout and collects its toolbar, title, close button and list by id
 * into a binding that several list screens share.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.talvatro.tianju.R

/**
 * A list screen under a toolbar (R.layout.toolbar_list: FilterActivity, DramaMoreActivity): the
 * toolbar with its title and close button, and the list.
 */
class ToolbarListBinding(
    @JvmField val rootLayout: ConstraintLayout,
    @JvmField val toolbar: Toolbar,
    @JvmField val titleView: TextView,
    @JvmField val closeButton: ImageView,
    @JvmField val recyclerView: RecyclerView
) : ViewBinding {
    /**
     * Unlike the other bindings, this returns plain View, so a caller wanting the ConstraintLayout
     * uses rootLayout instead.
     */
    override fun getRoot(): View = rootLayout

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ToolbarListBinding {
            // Inflated with no parent, so the root keeps no layout params from its own attributes
            // until something adds it.
            val view = inflater.inflate(R.layout.toolbar_list, null, false)
            // The cast requires the layout's root to be a ConstraintLayout, and each id below must
            // exist in it.
            return ToolbarListBinding(
                view as ConstraintLayout,
                view.findViewById(R.id.toolbar),
                view.findViewById(R.id.titleView),
                view.findViewById(R.id.closeButton),
                view.findViewById(R.id.recyclerView)
            )
        }
    }
}
