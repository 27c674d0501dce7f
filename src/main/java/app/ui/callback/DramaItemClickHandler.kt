/*
 * Opens series details for a tapped item, taken from the drama adapter in mode 0 and from the
 * section adapter in every other mode.
 */
package app.ui.callback

import android.content.Intent
import app.adapter.base.PagedAdapter
import com.talvatro.tianju.ui.activity.NewDramaReleaseActivity
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity

internal class DramaItemClickHandler(
    private val activity: NewDramaReleaseActivity,
    private val mode: Int
) : (PagedAdapter<*>, android.view.View, Int) -> Unit {
    override fun invoke(adapter: PagedAdapter<*>, view: android.view.View, position: Int) {
        // An out-of-range position, say 5 in a three-item list, yields null and the handler
        // returns without starting anything.
        val item = when (mode) {
            0 -> activity.dramaAdapter.items.getOrNull(position)
            else -> activity.sectionAdapter.items.getOrNull(position)
        } ?: return
        activity.startActivity(
            Intent(activity, SeriesNewDetailsActivity::class.java)
                .putExtra("seriesId", (item as com.talvatro.tianju.network.bean.SeriesListBean).seriesId)
        )
    }
}
