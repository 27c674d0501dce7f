/*
 * Builds view models and list adapters on demand, choosing the class by a fixed case index. Each
 * companion constant pairs one index with the type its results are cast to. invoke delegates to
 * create, which constructs a new object on every call, so two callers that use the same constant
 * never share an instance. Indexes with no branch of their own fall through to else and get a
 * RankedSeriesAdapter.
 */
package app.ui.callback

import app.adapter.ChapterItemAdapter
import app.adapter.DownloadItemAdapter
import app.adapter.FeedbackAdapter2
import app.adapter.FeedbackTypeAdapter
import app.adapter.ImageStripAdapter
import app.adapter.MessageAdapter as MessageAdapter3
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
 * T must name the class that the branch for caseIndex builds. The cast in invoke is unchecked
 * because of erasure, so a mismatch does not fail there; it surfaces as a ClassCastException where
 * the caller first uses the result as T.
 */
class ElementFactory<T>(val caseIndex: Int) : () -> T {
    /** The built object, as the type that the constant for its case names. */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): T = create() as T

    /**
     * Returns the object untyped. For example, caseIndex 8 builds a FeedbackAdapter2, sets its
     * countByType, and hands it back as Any for invoke to cast.
     */
    fun create(): Any = when (caseIndex) {
        0 -> AccountViewModel()
        1 -> CreatorViewModel()
        2 -> FeedbackViewModel()
        3 -> FeedbackTypeAdapter(2131493062, null)
        4 -> AccountViewModel()
        5 -> FeedbackViewModel()
        6 -> ImageStripAdapter(58)
        7 -> FeedbackViewModel()
        // Every adapter from case 8 has countByType set to an empty map before it is returned, so
        // each new instance starts with no counts.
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

    /**
     * Thirty constants cover indexes 0 to 29, and many share a type: baseItem, contentItem,
     * bannerItem and others all build AccountViewModel, yet each keeps its own index. Renumbering
     * a branch in create changes what the matching constant builds, even though its declared type
     * here stays the same.
     */
    companion object {
        val baseItem = ElementFactory<AccountViewModel>(0)
        val listItem = ElementFactory<CreatorViewModel>(1)
        val detailItem = ElementFactory<FeedbackViewModel>(2)
        val settingsItem = ElementFactory<FeedbackTypeAdapter>(3)
        val contentItem = ElementFactory<AccountViewModel>(4)
        val feedItem = ElementFactory<FeedbackViewModel>(5)
        val searchItem = ElementFactory<ImageStripAdapter>(6)
        val playerItem = ElementFactory<FeedbackViewModel>(7)
        val tabItem = ElementFactory<FeedbackAdapter2>(8)
        val dialogItem = ElementFactory<SeriesListAdapter4>(9)
        val menuItem = ElementFactory<DramaViewModel>(10)
        val sheetItem = ElementFactory<CreatorViewModel>(11)
        val bannerItem = ElementFactory<AccountViewModel>(12)
        val popupItem = ElementFactory<SeriesRankinTabAdapter>(13)
        val pagerItem = ElementFactory<DramaViewModel>(14)
        val gridItem = ElementFactory<CreatorViewModel>(15)
        val headerItem = ElementFactory<MessageIconProvider>(16)
        val footerItem = ElementFactory<CreatorViewModel>(17)
        val cardItem = ElementFactory<AccountViewModel>(18)
        val rowItem = ElementFactory<MessageAdapter3>(19)
        val chipItem = ElementFactory<MessageViewModel>(20)
        val drawerItem = ElementFactory<CreatorViewModel>(21)
        val sliderItem = ElementFactory<AccountViewModel>(22)
        val overlayItem = ElementFactory<SeriesTitleAdapter>(23)
        val tipItem = ElementFactory<DramaViewModel>(24)
        val wideItem = ElementFactory<AccountViewModel>(25)
        val stripItem = ElementFactory<DownloadItemAdapter>(26)
        val panelItem = ElementFactory<ChapterItemAdapter>(27)
        val frameItem = ElementFactory<AccountViewModel>(28)
        /**
         * Index 29 has no branch in create and reaches RankedSeriesAdapter(null) only through
         * else, so adding a branch for 29 would change what summaryItem builds.
         */
        val summaryItem = ElementFactory<RankedSeriesAdapter>(29)
    }
}
