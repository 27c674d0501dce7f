/*
 * Builds one new object per call, picked by caseId, so a single class can stand in for many
 * zero-argument factory functions. The arity handed to the Lambda base is separate from caseId,
 * and only caseId decides what is built. Any caseId outside 0..26 falls to the else branch and
 * yields a DramaViewModel, so an unknown id never throws.
 */
package app.profile

import app.adapter.EpisodeCardProvider
import app.adapter.FilterTabProvider
import app.adapter.HomeIconAdapter
import app.adapter.MoreServiceAdapter
import app.adapter.PlayRecordAdapter
import app.adapter.SeriesCardAdapter
import app.adapter.SeriesListAdapter4
import app.adapter.SeriesRankBadgeAdapter
import app.adapter.SeriesSectionAdapter
import app.adapter.UnreadMessageAdapter
import app.request.AccountViewModel
import app.request.CreatorApplyViewModel
import app.request.CreatorViewModel
import app.request.DramaViewModel
import kotlin.jvm.internal.Lambda

class ComponentFactory(
    arity: Int,
    val caseId: Int
) : Lambda<Any?>(arity), Function0<Any?> {
    override fun invoke(): Any? {
        // Nothing is cached, so two calls with the same caseId return distinct instances. Several
        // ids build the same type: 2, 6, 10 and 13 all give DramaViewModel, and 0 and 3 both give
        // SeriesCardAdapter.
        return when (caseId) {
            0 -> SeriesCardAdapter()
            1 -> PlayRecordAdapter(2131493024, null)
            2 -> DramaViewModel()
            3 -> SeriesCardAdapter()
            4 -> AccountViewModel()
            5 -> EpisodeCardProvider(2131493026, null)
            6 -> DramaViewModel()
            7 -> AccountViewModel()
            8 -> SeriesSectionAdapter(true)
            9 -> HomeIconAdapter()
            10 -> DramaViewModel()
            11 -> SeriesSectionAdapter(true)
            12 -> HomeIconAdapter()
            13 -> DramaViewModel()
            14 -> AccountViewModel()
            15 -> FilterTabProvider(2131493077, null)
            16 -> DramaViewModel()
            17 -> DramaViewModel()
            18 -> UnreadMessageAdapter(2131493083, null)
            19 -> CreatorViewModel()
            20 -> CreatorApplyViewModel()
            21 -> MoreServiceAdapter(2131493084, null)
            22 -> AccountViewModel()
            23 -> SeriesRankBadgeAdapter()
            24 -> DramaViewModel()
            25 -> AccountViewModel()
            26 -> SeriesListAdapter4(2131493125)
            else -> DramaViewModel()
        }
    }
}
