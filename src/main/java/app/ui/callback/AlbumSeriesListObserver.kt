/*
 * Applies a list result to the album series screen: kind 0 fills the adapter, count text and cover
 * from a SeriesListBean list, while any other kind shows the empty state, empties the adapter and
 * clears the cover.
 */
package app.ui.callback

import android.widget.ImageView
import android.widget.TextView
import com.talvatro.tianju.network.bean.SeriesListBean
import com.talvatro.tianju.ui.activity.AlbumSeriesListActivity
import app.util4.ImageLoader

/**
 * 系列列表观察者。
 * 0 → 设置系列列表 + 数量 + 封面；其余 → 空状态（adapter.v(emptyList) + 清空封面）。
 */
class AlbumSeriesListObserver(
    val activity: AlbumSeriesListActivity,
    val kind: Int
) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val list = value as List<SeriesListBean>
                activity.showEmptyState(false)
                activity.adapter.setList(list)
                (activity.binding.g as TextView).text = activity.getString(2131886107, list.size)
                // An empty list gives a null cover, so the image is cleared instead of loaded.
                val cover = list.firstOrNull()?.coverUrl
                if (cover.isNullOrBlank()) {
                    (activity.binding.d as ImageView).setImageDrawable(null)
                } else {
                    ImageLoader.loadCoverWithPlaceholder(activity, activity.binding.d as ImageView, activity.albumUrl, 0)
                }
            }
            else -> {
                activity.showEmptyState(true)
                activity.adapter.setList(emptyList<SeriesListBean>())
                (activity.binding.g as TextView).setText(2131886108)
                (activity.binding.d as ImageView).setImageDrawable(null)
            }
        }
    }
}
