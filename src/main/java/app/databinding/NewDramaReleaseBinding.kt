/*
 * Inflates the new-release layout and collects the content container, toolbar, three images,
 * title, subtitle and list into one binding. The topBar getter hands out the content container
 * under a second name. The one-argument inflate delegates with a null parent and no attaching.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.talvatro.tianju.R

/** View binding of the layout activity_new_drama_release (NewDramaReleaseActivity: the column header artwork, title and subtitle over its series list). */
class NewDramaReleaseBinding(
    @JvmField val rootView: ConstraintLayout,
    @JvmField val contentLayout: ConstraintLayout,
    @JvmField val toolbar: Toolbar,
    @JvmField val headerLayout: ImageView,
    @JvmField val iconView: ImageView,
    @JvmField val secondView: ImageView,
    @JvmField val tvTitle: TextView,
    @JvmField val tvSubtitle: TextView,
    @JvmField val recyclerView: RecyclerView
) : ViewBinding {
    /**
     * Narrowed to ConstraintLayout so callers need no cast.
     */
    override fun getRoot(): ConstraintLayout = rootView

    /** The view whose insets are requested again once laid out ([contentLayout]). */
    val topBar: ConstraintLayout get() = contentLayout

    companion object {
        /**
         * With no parent the root's layout attributes do not become layout params.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): NewDramaReleaseBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): NewDramaReleaseBinding {
            // Inflated detached so the returned view is the layout's root itself, which the cast
            // needs.
            val root = inflater.inflate(R.layout.activity_new_drama_release, parent, false) as ConstraintLayout
            // Attaching is manual; a null parent silently skips it.
            if (attachToParent) parent?.addView(root)
            // Positional: the header image fills headerLayout, and the title image fills
            // secondView, so go by the ids when changing a view.
            return NewDramaReleaseBinding(
                root,
                root.findViewById(R.id.cl_release_content),
                root.findViewById(R.id.toolbar),
                root.findViewById(R.id.iv_release_header),
                root.findViewById(R.id.iv_release_icon),
                root.findViewById(R.id.iv_release_title),
                root.findViewById(R.id.tv_release_title),
                root.findViewById(R.id.tv_release_subtitle),
                root.findViewById(R.id.rv_release)
            )
        }
    }
}
