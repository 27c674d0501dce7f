/*
 * Inflates the main layout and gathers its series list and floating button into one binding. The
 * one-argument inflate passes a null parent and no attaching to the three-argument one, which does
 * all the work.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.talvatro.tianju.R

/** View binding of the layout activity_main (MainActivity: the series list and its floating button). */
class MainActivityBinding(
    @JvmField val rootView: ConstraintLayout,
    @JvmField val rvList: RecyclerView,
    @JvmField val fab: FloatingActionButton
) : ViewBinding {
    /**
     * Returning ConstraintLayout instead of View lets callers use the root's own type without a
     * cast.
     */
    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): MainActivityBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): MainActivityBinding {
            // Always inflated detached, so the returned view is the layout's root itself; a
            // non-null parent still supplies layout params built from the root's attributes.
            val root = inflater.inflate(R.layout.activity_main, parent, false) as ConstraintLayout
            // Attaching happens by hand after inflation; a null parent skips it even when
            // attaching is asked for.
            if (attachToParent) parent?.addView(root)
            return MainActivityBinding(
                root,
                root.findViewById(R.id.rvList),
                root.findViewById(R.id.fab)
            )
        }
    }
}
