/*
 * Builds adapters and view models on demand. Each instance holds a kind, and create() returns a
 * newly built object for that kind, in some cases with preset fields or registered child view ids.
 * The companion holds one shared instance for each kind from 0 to 29, each typed to what its kind
 * builds, plus aliases under role names. invoke() hands back create()'s result cast to T, so the
 * type argument of each constant must match its kind.
 */
package app.ui.callback

import app.adapter.CommentAdapter
import app.adapter.CreatorStatisticAdapter
import app.adapter.EpisodeAdapter2
import app.adapter.EpisodeTitleAdapter
import app.adapter.FansListKind
import app.adapter.FollowerListAdapter
import app.adapter.KeywordHighlightAdapter
import app.adapter.LabelAdapter
import app.adapter.MediaItemAdapter
import app.adapter.PlayRecordsAdapter
import app.adapter.PointsFlowAdapter
import app.adapter.SeriesListAdapter
import app.adapter.SeriesListAdapter2
import app.adapter.SeriesRankBadgeAdapter
import app.adapter.TitleHighlightAdapter
import app.request.AccountViewModel
import app.request.AdapterViewModel
import app.request.CreatorApplyViewModel
import app.request.CreatorViewModel
import app.request.DramaViewModel
import kotlin.jvm.internal.Lambda

/**
 * The arity goes to Lambda, and the companion always passes 0 because this is a Function0. A kind
 * with no branch of its own gets the else branch.
 */
class ScreenFactory2<T>(arity: Int, @JvmField val kind: Int) : Lambda<T>(arity), Function0<T> {
    /** The built object, as the type that the constant for its kind names. */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): T = create() as T

    /**
     * Each call builds a new object and keeps no cache. Kinds 1, 3, 15, 20, 23 and 26, and any
     * kind above 28, give DramaViewModel. Kinds 6, 8, 9, 10 and 18 give AccountViewModel.
     */
    fun create(): Any {
        when (this.kind) {
            0 -> {
                return SeriesRankBadgeAdapter()
            }
            1 -> {
                return DramaViewModel()
            }
            2 -> {
                // The adapters built here take a layout resource id and start with null data,
                // except kind 12, which starts with an empty mutable list.
                return PlayRecordsAdapter(2131493115, null)
            }
            3 -> {
                return DramaViewModel()
            }
            4 -> {
                val adapter = PointsFlowAdapter(2131493092, null)
                // Kinds 4, 12, 14, 16 and 28 set fields on the adapter before returning it, so
                // callers get it already configured.
                adapter.isIncome = true
                return adapter
            }
            5 -> {
                return AdapterViewModel()
            }
            6 -> {
                return AccountViewModel()
            }
            7 -> {
                return CreatorViewModel()
            }
            8 -> {
                return AccountViewModel()
            }
            9 -> {
                return AccountViewModel()
            }
            10 -> {
                return AccountViewModel()
            }
            11 -> {
                return SeriesListAdapter(2131493098, null)
            }
            12 -> {
                val adapter = LabelAdapter(2131493099, mutableListOf())
                // Registers a child view id for click handling on each row of the label list.
                adapter.addChildClickViewIds(2131296742)
                return adapter
            }
            13 -> {
                return SeriesListAdapter2(2131493100, null)
            }
            14 -> {
                // This kind uses the same layout id as kind 11 and starts with an empty keyword.
                val adapter = KeywordHighlightAdapter(2131493098, null)
                adapter.keyword = ""
                return adapter
            }
            15 -> {
                return DramaViewModel()
            }
            16 -> {
                val adapter = TitleHighlightAdapter(2131493101, null)
                adapter.keyword = ""
                return adapter
            }
            17 -> {
                // The list is built for the following kind of fans list.
                return FollowerListAdapter(FansListKind.FOLLOWING, true)
            }
            18 -> {
                return AccountViewModel()
            }
            19 -> {
                // Kinds 19 and 21 differ only in the flag passed to CommentAdapter.
                return CommentAdapter(true)
            }
            20 -> {
                return DramaViewModel()
            }
            21 -> {
                return CommentAdapter(false)
            }
            22 -> {
                return CreatorApplyViewModel()
            }
            23 -> {
                return DramaViewModel()
            }
            24 -> {
                return CreatorStatisticAdapter(2131493103, null)
            }
            25 -> {
                return EpisodeTitleAdapter(2131493082, null)
            }
            26 -> {
                return DramaViewModel()
            }
            27 -> {
                return MediaItemAdapter()
            }
            28 -> {
                val adapter = EpisodeAdapter2(2131493108, null)
                // Starts with an empty base URL and registers a child view id for row clicks.
                adapter.baseUrl = ""
                adapter.addChildClickViewIds(2131296798)
                return adapter
            }
            else -> {
                return DramaViewModel()
            }
        }
    }

    companion object {
        /**
         * The unchecked cast in invoke() means a type argument that does not match create() fails
         * only where the caller uses the result. For example, kind 0 must stay typed as
         * SeriesRankBadgeAdapter.
         */
        @JvmField val ROOT_SCREEN: ScreenFactory2<SeriesRankBadgeAdapter> = ScreenFactory2(0, 0)
        @JvmField val SETTINGS_SCREEN: ScreenFactory2<DramaViewModel> = ScreenFactory2(0, 1)
        @JvmField val ACCOUNT_SCREEN: ScreenFactory2<PlayRecordsAdapter> = ScreenFactory2(0, 2)
        @JvmField val HISTORY_SCREEN: ScreenFactory2<DramaViewModel> = ScreenFactory2(0, 3)
        @JvmField val SCREEN_4: ScreenFactory2<PointsFlowAdapter> = ScreenFactory2(0, 4)
        @JvmField val SCREEN_5: ScreenFactory2<AdapterViewModel> = ScreenFactory2(0, 5)
        @JvmField val SCREEN_6: ScreenFactory2<AccountViewModel> = ScreenFactory2(0, 6)
        @JvmField val SCREEN_7: ScreenFactory2<CreatorViewModel> = ScreenFactory2(0, 7)
        @JvmField val SCREEN_8: ScreenFactory2<AccountViewModel> = ScreenFactory2(0, 8)
        @JvmField val SCREEN_9: ScreenFactory2<AccountViewModel> = ScreenFactory2(0, 9)
        @JvmField val SCREEN_10: ScreenFactory2<AccountViewModel> = ScreenFactory2(0, 10)
        @JvmField val SCREEN_11: ScreenFactory2<SeriesListAdapter> = ScreenFactory2(0, 11)
        @JvmField val SCREEN_12: ScreenFactory2<LabelAdapter> = ScreenFactory2(0, 12)
        @JvmField val SCREEN_13: ScreenFactory2<SeriesListAdapter2> = ScreenFactory2(0, 13)
        @JvmField val SCREEN_14: ScreenFactory2<KeywordHighlightAdapter> = ScreenFactory2(0, 14)
        @JvmField val SCREEN_15: ScreenFactory2<DramaViewModel> = ScreenFactory2(0, 15)
        @JvmField val SCREEN_16: ScreenFactory2<TitleHighlightAdapter> = ScreenFactory2(0, 16)
        @JvmField val SCREEN_17: ScreenFactory2<FollowerListAdapter> = ScreenFactory2(0, 17)
        @JvmField val SCREEN_18: ScreenFactory2<AccountViewModel> = ScreenFactory2(0, 18)
        @JvmField val SCREEN_19: ScreenFactory2<CommentAdapter> = ScreenFactory2(0, 19)
        @JvmField val SCREEN_20: ScreenFactory2<DramaViewModel> = ScreenFactory2(0, 20)
        @JvmField val SCREEN_21: ScreenFactory2<CommentAdapter> = ScreenFactory2(0, 21)
        @JvmField val SCREEN_22: ScreenFactory2<CreatorApplyViewModel> = ScreenFactory2(0, 22)
        @JvmField val SCREEN_23: ScreenFactory2<DramaViewModel> = ScreenFactory2(0, 23)
        @JvmField val SCREEN_24: ScreenFactory2<CreatorStatisticAdapter> = ScreenFactory2(0, 24)
        @JvmField val SCREEN_25: ScreenFactory2<EpisodeTitleAdapter> = ScreenFactory2(0, 25)
        @JvmField val SCREEN_26: ScreenFactory2<DramaViewModel> = ScreenFactory2(0, 26)
        @JvmField val SCREEN_27: ScreenFactory2<MediaItemAdapter> = ScreenFactory2(0, 27)
        @JvmField val SCREEN_28: ScreenFactory2<EpisodeAdapter2> = ScreenFactory2(0, 28)
        /**
         * Kind 29 has no branch of its own and reaches the else branch, which gives
         * DramaViewModel.
         */
        @JvmField val SCREEN_29: ScreenFactory2<DramaViewModel> = ScreenFactory2(0, 29)

        // The names under which the screens take their factories.
        @JvmField val createDramaViewModel: ScreenFactory2<DramaViewModel> = SCREEN_20
        /**
         * Each alias is the same instance as the numbered constant it names, so
         * createDramaViewModel === SCREEN_20.
         */
        @JvmField val createEpisodeManageViewModel: ScreenFactory2<DramaViewModel> = SCREEN_23
        @JvmField val createEpisodeTitleAdapter: ScreenFactory2<EpisodeTitleAdapter> = SCREEN_25
        @JvmField val createMediaItemAdapter: ScreenFactory2<MediaItemAdapter> = SCREEN_27
        @JvmField val createEpisodeAdapter2: ScreenFactory2<EpisodeAdapter2> = SCREEN_28
    }
}
