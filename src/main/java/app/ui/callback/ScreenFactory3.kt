/*
 * Builds a fresh view model or list adapter on each call, choosing the class by case index and
 * returning it as Any, so callers must cast the result. The companion holds thirty factories for
 * indexes 0 to 29. Index 29 and any higher index reach else and get a CreatorViewModel. Some
 * adapters are configured before they are returned, with an edit flag or with registered
 * child-click view ids.
 */
package app.ui.callback

import app.adapter.CoinFlowAdapter
import app.adapter.CoinPackageAdapter
import app.adapter.CreatorFlowAdapter
import app.adapter.EpisodeListAdapter
import app.adapter.MessageAdapter2
import app.adapter.MyMessageProvider
import app.adapter.SentCommentProvider
import app.adapter.SeriesItemAdapter
import app.adapter.SeriesListAdapter5
import app.adapter.SeriesTitleAdapter
import app.request.AccountViewModel
import app.request.CreatorApplyViewModel
import app.request.CreatorViewModel
import app.request.DramaViewModel
import app.request.MessageViewModel
import app.request.RechargeViewModel
import com.talvatro.tianju.R

class ScreenFactory3(val caseIndex: Int) : () -> Any {
    /**
     * Nothing is cached, so each call constructs a new object. For example, tabScreen (index 8)
     * returns a new MessageAdapter2 that already has left_region registered for child clicks.
     */
    override fun invoke(): Any = when (caseIndex) {
        0 -> CreatorViewModel()
        1 -> SeriesListAdapter5(2131493021, null)
        2 -> DramaViewModel()
        // Every CoinFlowAdapter from case 3 starts with editMode set to true.
        3 -> CoinFlowAdapter(2131493028, null).apply { editMode = true }
        4 -> RechargeViewModel()
        5 -> CoinPackageAdapter(2131493029, null)
        6 -> RechargeViewModel()
        7 -> AccountViewModel()
        // The child-click view id is registered at creation, before any data reaches the adapter.
        8 -> MessageAdapter2(2131493034, null).apply { addChildClickViewIds(R.id.left_region) }
        9 -> MessageViewModel()
        10 -> SentCommentProvider(2131493036, null)
        11 -> CreatorViewModel()
        12 -> CreatorApplyViewModel()
        13 -> AccountViewModel()
        14 -> CreatorApplyViewModel()
        15 -> CreatorApplyViewModel()
        16 -> CreatorFlowAdapter(2131493040, null)
        17 -> DramaViewModel()
        18 -> AccountViewModel()
        19 -> SeriesItemAdapter(2131493045, null)
        // As in case 8, image_view is registered on each new MyMessageProvider before it is
        // returned, so clicks on that view can be delivered as child clicks.
        20 -> MyMessageProvider(2131493039, null).apply { addChildClickViewIds(R.id.image_view) }
        21 -> MessageViewModel()
        22 -> CreatorViewModel()
        23 -> EpisodeListAdapter()
        24 -> DramaViewModel()
        25 -> SeriesTitleAdapter()
        26 -> DramaViewModel()
        27 -> AccountViewModel()
        28 -> DramaViewModel()
        else -> CreatorViewModel()
    }

    /**
     * Each constant fixes one index. Several share a class; for example, baseScreen, sheetScreen
     * and drawerScreen all build CreatorViewModel.
     */
    companion object {
        val baseScreen = ScreenFactory3(0)
        val listScreen = ScreenFactory3(1)
        val detailScreen = ScreenFactory3(2)
        val settingsScreen = ScreenFactory3(3)
        val contentScreen = ScreenFactory3(4)
        val feedScreen = ScreenFactory3(5)
        val searchScreen = ScreenFactory3(6)
        val playerScreen = ScreenFactory3(7)
        val tabScreen = ScreenFactory3(8)
        val dialogScreen = ScreenFactory3(9)
        val menuScreen = ScreenFactory3(10)
        val sheetScreen = ScreenFactory3(11)
        val bannerScreen = ScreenFactory3(12)
        val popupScreen = ScreenFactory3(13)
        val pagerScreen = ScreenFactory3(14)
        val gridScreen = ScreenFactory3(15)
        val headerScreen = ScreenFactory3(16)
        val footerScreen = ScreenFactory3(17)
        val cardScreen = ScreenFactory3(18)
        val rowScreen = ScreenFactory3(19)
        val chipScreen = ScreenFactory3(20)
        val drawerScreen = ScreenFactory3(21)
        val sliderScreen = ScreenFactory3(22)
        val overlayScreen = ScreenFactory3(23)
        val tipScreen = ScreenFactory3(24)
        val wideScreen = ScreenFactory3(25)
        val stripScreen = ScreenFactory3(26)
        val panelScreen = ScreenFactory3(27)
        val frameScreen = ScreenFactory3(28)
        /**
         * Index 29 has no branch of its own, so summaryScreen gets its CreatorViewModel through
         * else.
         */
        val summaryScreen = ScreenFactory3(29)
    }
}
