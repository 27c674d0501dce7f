/*
 * Builds a new adapter or view model on each invoke, chosen by the integer type fixed at
 * construction. The companion holds one shared factory for each type from 0 to 16, so callers pass
 * a ready Function0 instead of constructing the objects themselves.
 */
package app.ui.callback

import app.adapter.CommentAdapter2
import app.adapter.CoinRechargeOrderProvider
import app.adapter.EpisodeAdapter
import app.adapter.MessageAdapter
import app.adapter.SeriesCardProvider2
import app.adapter.SeriesListAdapter3
import app.adapter.SignInDayAdapter
import app.adapter.TagAdapter
import app.adapter.WeekDateProvider
import app.request.AccountViewModel
import app.request.AdapterViewModel
import app.request.CreatorViewModel
import app.request.DramaViewModel
import app.request.MessageViewModel
import app.request.RechargeViewModel
import com.talvatro.tianju.R

class ScreenFactory(private val type: Int) : Function0<Any> {

    override fun invoke(): Any {
        return when (type) {
            // Adapters start with null data and their row layout; some also get preset state after
            // construction.
            0  -> EpisodeAdapter(R.layout.item_series_episode, null).apply { isSeriesMode = true }
            1  -> TagAdapter(R.layout.item_tag, null)
            2  -> SeriesListAdapter3(R.layout.item_series_3, null)
            // The comment adapter registers a child click view ID and starts with an empty
            // reply-count map.
            3  -> CommentAdapter2(R.layout.item_comment, null).apply {
                addChildClickViewIds(2131296924)
                replyCountByTarget = emptyMap()
            }
            4  -> DramaViewModel()
            5  -> AccountViewModel()
            6  -> SignInDayAdapter(R.layout.item_sign_day, null)
            7  -> AdapterViewModel()
            8  -> CreatorViewModel()
            9  -> MessageAdapter(R.layout.item_message, null)
            10 -> MessageViewModel()
            11 -> CoinRechargeOrderProvider(R.layout.item_order_record, mutableListOf())
            12 -> RechargeViewModel()
            // Type 13 produces the same view model class as type 8, with a new instance on each
            // call.
            13 -> CreatorViewModel()
            // Starts with selectedPosition set to -1, which is outside any list index.
            14 -> WeekDateProvider(R.layout.item_youth_recharge_week, null).apply { selectedPosition = -1 }
            15 -> SeriesCardProvider2(R.layout.item_history_grid, null)
            else -> DramaViewModel()
        }
    }

    companion object {
        @JvmField val screenZero    = ScreenFactory(0)
        @JvmField val screenOne     = ScreenFactory(1)
        @JvmField val screenTwo     = ScreenFactory(2)
        @JvmField val screenThree   = ScreenFactory(3)
        @JvmField val screenFour    = ScreenFactory(4)
        @JvmField val screenFive    = ScreenFactory(5)
        @JvmField val screenSix     = ScreenFactory(6)
        @JvmField val screenSeven   = ScreenFactory(7)
        @JvmField val screenEight   = ScreenFactory(8)
        @JvmField val screenNine    = ScreenFactory(9)
        @JvmField val screenTen     = ScreenFactory(10)
        @JvmField val screenEleven  = ScreenFactory(11)
        @JvmField val screenTwelve  = ScreenFactory(12)
        @JvmField val screenThirteen = ScreenFactory(13)
        @JvmField val screenFourteen = ScreenFactory(14)
        @JvmField val screenFifteen = ScreenFactory(15)
        /**
         * Type 16 has no case of its own, so it falls to the else branch and yields a
         * DramaViewModel, as type 4 does.
         */
        @JvmField val screenSixteen = ScreenFactory(16)
    }
}
