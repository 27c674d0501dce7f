package picture.gallery

import android.view.View
import app.event.model.MultipleBean
import app.ui.adapter.EpisodeAdapter
import app.ui.adapter.OptionListAdapter
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import holders.ImageHolder

/**
 * Row clicks of the app.ui.adapter lists, by kind: 3 hands an option row's bean to the
 * OptionListAdapter's callback; 4 selects an episode row, 5 a picture row of an EpisodeAdapter
 * (the row is highlighted and the adapter's callback hears the episode or the position).
 */
class ItemClickListener(private val kind: Int, private val adapter: Any, private val item: Any?) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            3 -> (adapter as OptionListAdapter).source(item as MultipleBean)
            4 -> {
                val episodes = adapter as EpisodeAdapter
                episodes.selectedIndex = episodes.items?.indexOf(item as SeriesEpisodeList) ?: 0
                episodes.notifyDataSetChanged()
                episodes.onClick(item)
            }
            else -> {
                val pictures = adapter as EpisodeAdapter
                val position = (item as ImageHolder).bindingAdapterPosition
                if (position != -1) {
                    pictures.selectedIndex = position
                    pictures.notifyDataSetChanged()
                    pictures.onClick(position)
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
