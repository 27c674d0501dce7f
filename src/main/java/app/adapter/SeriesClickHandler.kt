/*
 * Handles a click on a series cover inside a series row by opening either the episode player or
 * the series details screen. The row data comes from the adapter held in adapterRef, and
 * parentProvider supplies the context used to build and start the intent.
 */
package app.adapter

import android.content.Intent
import android.view.View
import app.adapter.base.PagedAdapter
import app.player.EpisodePlayerLauncher
import com.talvatro.tianju.network.bean.SeriesListBeanX
import com.talvatro.tianju.network.bean.SeriesVo
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

internal class SeriesClickHandler(
    private val adapterRef: Ref.ObjectRef<SeriesCoverAdapter>,
    val seriesBean: SeriesListBeanX,
    private val parentProvider: SeriesRowDelegate,
) : Lambda<Unit>(3), Function3<PagedAdapter<*>, View, Int, Unit> {
        override fun invoke(adapter: PagedAdapter<*>, view: View, position: Int) {

        // position must index adapterRef's data and that entry must be a SeriesVo, or the cast
        // throws. Either the cover's own type or seriesBean's type being "manju" selects the
        // player.
        val seriesVo = this.adapterRef.element.data[position] as SeriesVo
        // "manju" series open in the episode player, everything else in the details page.
        val intent = if (seriesVo.type == "manju" || seriesBean.type == "manju") {
            EpisodePlayerLauncher.createIntent(parentProvider.context,
                seriesVo.seriesId, 0)
        } else {
            Intent(parentProvider.context, SeriesNewDetailsActivity::class.java)
                .putExtra("seriesId", seriesVo.seriesId)
        }
            parentProvider.context.startActivity(intent)
    }

}
