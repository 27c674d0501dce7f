package app.ui.callback

import app.adapter.ChapterItemAdapter
import app.adapter.DownloadItemAdapter
import app.adapter.FeedbackAdapter2
import app.adapter.FeedbackTypeAdapter
import app.adapter.ImageStripAdapter
import app.adapter.MessageAdapter3
import app.adapter.MessageIconProvider
import app.adapter.RankedSeriesAdapter
import app.adapter.SeriesListAdapter4
import app.adapter.SeriesRankinTabAdapter
import app.adapter.SeriesTitleAdapter
import app.request.AccountViewModel
import app.request.CreatorViewModel
import app.request.DramaViewModel
import app.request.FeedbackViewModel
import app.request.MessageViewModel

/**
 * Builds a new object per call, selected by caseIndex. Any index outside 0 to 28 yields
 * RankedSeriesAdapter(null).
 */
class ElementFactory(val caseIndex: Int) : () -> Any {
    override fun invoke(): Any = when (caseIndex) {
        0 -> AccountViewModel()
        1 -> CreatorViewModel()
        2 -> FeedbackViewModel()
        3 -> FeedbackTypeAdapter(2131493062, null)
        4 -> AccountViewModel()
        5 -> FeedbackViewModel()
        6 -> ImageStripAdapter(58)
        7 -> FeedbackViewModel()
        // countByType starts as an empty map rather than being left unset.
        8 -> FeedbackAdapter2(2131493061, null).apply { countByType = emptyMap() }
        9 -> SeriesListAdapter4(2131493063)
        10 -> DramaViewModel()
        11 -> CreatorViewModel()
        12 -> AccountViewModel()
        13 -> SeriesRankinTabAdapter(2131493094, null)
        14 -> DramaViewModel()
        15 -> CreatorViewModel()
        16 -> MessageIconProvider(2131493079, null)
        17 -> CreatorViewModel()
        18 -> AccountViewModel()
        19 -> MessageAdapter3(2131493080, null)
        20 -> MessageViewModel()
        21 -> CreatorViewModel()
        22 -> AccountViewModel()
        23 -> SeriesTitleAdapter()
        24 -> DramaViewModel()
        25 -> AccountViewModel()
        26 -> DownloadItemAdapter()
        27 -> ChapterItemAdapter()
        28 -> AccountViewModel()
        else -> RankedSeriesAdapter(null)
    }

    companion object {
        /**
         * These hold factories, not instances; each invoke creates a separate object.
         */
        val baseItem = ElementFactory(0)
        val listItem = ElementFactory(1)
        val detailItem = ElementFactory(2)
        val settingsItem = ElementFactory(3)
        val contentItem = ElementFactory(4)
        val feedItem = ElementFactory(5)
        val searchItem = ElementFactory(6)
        val playerItem = ElementFactory(7)
        val tabItem = ElementFactory(8)
        val dialogItem = ElementFactory(9)
        val menuItem = ElementFactory(10)
        val sheetItem = ElementFactory(11)
        val bannerItem = ElementFactory(12)
        val popupItem = ElementFactory(13)
        val pagerItem = ElementFactory(14)
        val gridItem = ElementFactory(15)
        val headerItem = ElementFactory(16)
        val footerItem = ElementFactory(17)
        val cardItem = ElementFactory(18)
        val rowItem = ElementFactory(19)
        val chipItem = ElementFactory(20)
        val drawerItem = ElementFactory(21)
        val sliderItem = ElementFactory(22)
        val overlayItem = ElementFactory(23)
        val tipItem = ElementFactory(24)
        val wideItem = ElementFactory(25)
        val stripItem = ElementFactory(26)
        val panelItem = ElementFactory(27)
        val frameItem = ElementFactory(28)
        /**
         * Index 29 reaches the else branch, the only path that returns RankedSeriesAdapter.
         */
        val summaryItem = ElementFactory(29)
    }
}
