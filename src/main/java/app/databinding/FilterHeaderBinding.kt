/*
 * Inflates the filter header layout and wraps its root column together with the inner container,
 * which is looked up by id inside that root.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.talvatro.tianju.R

/** The filter screen's list header (R.layout.filter_head): a column that holds the tag groups. */
class FilterHeaderBinding(
    @JvmField val rootLayout: LinearLayout,
    @JvmField val container: LinearLayout
) : ViewBinding {
    override fun getRoot(): View = rootLayout

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): FilterHeaderBinding {
            // With a null parent, the root's own layout attributes are not applied, so whatever
            // adds this header sets its layout params.
            val view = inflater.inflate(R.layout.filter_head, null, false)
            // The layout's root must be a LinearLayout, or the cast throws; the container id must
            // exist inside it.
            return FilterHeaderBinding(view as LinearLayout, view.findViewById(R.id.container))
        }
    }
}
