package app.data

import android.view.LayoutInflater
import android.view.View
import androidx.viewbinding.ViewBinding
import com.talvatro.tianju.R

/**
 * The view binding of the series list screen (MainActivity): the list [rvList] and the floating
 * button [fab] over it.
 */
class MediaSessionHost private constructor(
    private val rootView: View,
    @JvmField val rvList: View,
    @JvmField val fab: View,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): MediaSessionHost {
            val root = inflater.inflate(R.layout.activity_series_title_list, null, false)
            return MediaSessionHost(root, root.findViewById(R.id.rv_list), root.findViewById(R.id.fab))
        }
    }
}
