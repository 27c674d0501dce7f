/*
 * Inflates the binge library layout with no parent and gathers its child views by id into one
 * holder. The holder's root is the inflated ConstraintLayout.
 */
package databinding

import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.talvatro.tianju.R

/** The views of binge_library_fragment_layout (the binge library: title, tabs, pages, edit/delete). */
class BingeLibraryFragmentLayoutBinding(
    val clRoot: ConstraintLayout,
    val tvTitle: TextView,
    val tvEdit: TextView,
    val tvDelete: TextView,
    val flTabLayoutHost: FrameLayout,
    val tabLayout: TabLayout,
    val tabIndicatorIcon: ImageView,
    val viewPager: ViewPager2,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = clRoot

    companion object {
        fun inflate(inflater: LayoutInflater): BingeLibraryFragmentLayoutBinding {
            // With a null parent and attachToRoot false, the root comes back unattached and
            // without parent layout params.
            val root = inflater.inflate(R.layout.binge_library_fragment_layout, null, false) as ConstraintLayout
            // The arguments follow constructor order, so a swapped id of the same type would bind
            // the wrong view. An id missing from the layout gives null, which fails at the
            // non-null parameter.
            return BingeLibraryFragmentLayoutBinding(
                root,
                root.findViewById(R.id.tv_title),
                root.findViewById(R.id.tv_edit),
                root.findViewById(R.id.tv_delete),
                root.findViewById(R.id.fl_tab_layout_host),
                root.findViewById(R.id.tab_layout),
                root.findViewById(R.id.tab_indicator_icon),
                root.findViewById(R.id.view_pager),
            )
        }
    }
}
