package J0

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter

/** The project's short name for listening to row taps of a list adapter. */
object a_2 {
    /** Calls [onClick] with the tapped row's view and adapter position. */
    @JvmStatic
    fun K(adapter: BaseQuickAdapter<*, *>, onClick: (View, Int) -> Unit) =
        adapter.setOnItemClickListener { _, view, position -> onClick(view, position) }
}
