/*
 * Forwards a tapped ranking item to its RankingAdapter's onSeriesClick, then reports the click to
 * Sensors analytics. The two public constructors differ only in argument order and nullability:
 * mode 0 needs an item, and mode 1 skips forwarding when the item is null.
 */
package app.adapter

import android.view.View
import com.talvatro.tianju.network.bean.SeriesRewardRankingBean
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class RankingClickListener private constructor(
    val mode: Int,
    val item: SeriesRewardRankingBean?,
    val owner: RankingAdapter
) : View.OnClickListener {
    constructor(owner: RankingAdapter,item: SeriesRewardRankingBean):this(
        0,item,owner
    )
    constructor(item: SeriesRewardRankingBean?,owner: RankingAdapter):this(
        1,item, owner
    )

    override fun onClick(view: View) {
        when(mode){
            0->{
                // The non-null constructor is the only way to get mode 0, so the !! holds.
                owner.onSeriesClick(item!!)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            else->{
                item?.let { owner.onSeriesClick(it) }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }
}
