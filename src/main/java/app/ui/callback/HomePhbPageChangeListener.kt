/*
 * Keeps the ranking screen in step with its pager. On each page change it records the page's url,
 * then either binds the cached series for that url or clears seriesId so that a tap opens nothing.
 */
package app.ui.callback

import android.widget.ImageView
import androidx.viewpager2.widget.ViewPager2
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesListBean
import com.talvatro.tianju.network.bean.SeriesRankinBean
import com.talvatro.tianju.ui.activity.HomePhbActivity

class HomePhbPageChangeListener(val activity: HomePhbActivity) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        // getOrNull together with the nullable cast makes an out-of-range position or a missing
        // entry a no-op.
        val keyword = activity.adapter.data.getOrNull(position) as SeriesRankinBean?
        if (keyword != null) {
            activity.searchText = keyword.url
            (activity.tabCache[HomePhbActivity.removeTrailingSlash(keyword.url)] as SeriesListBean?)?.let {
                activity.bindSeries(it)
            } ?: run {
                activity.seriesId = null
                (activity.homeEpisodePhbLayoutBinding.d as ImageView).apply {
                    isClickable = false
                    setImageResource(R.drawable.ic_recommend_play)
                }
            }
        }
    }

}
