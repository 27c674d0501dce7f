package bindings

import android.view.View
import androidx.viewbinding.ViewBinding

/**
 * A list page's view binding, under the name the series screen uses: [root], its [recyclerView]
 * and [toolbar] (each use casts them to their view types); [variant] tells which layout it binds
 * (10 the series episode list).
 */
class HomeEpisodeFragmentBinding(
    @JvmField val rootView: View,
    @JvmField val recyclerView: Any,
    @JvmField val toolbar: Any,
    @JvmField val variant: Int
) : ViewBinding {
    override fun getRoot(): View = rootView
}
