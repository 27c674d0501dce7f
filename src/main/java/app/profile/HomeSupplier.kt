/*
 * Runs deferred actions against a RecommendFragment, picked by caseId when invoked. Cases 0 and 3
 * make the menu fragment's content interactive and return Unit, and case 1 returns the fragment's
 * dramas.
 */
package app.profile

import app.comment2.HomeGuideStep
import com.talvatro.tianju.ui.activity.IndexActivity

class HomeSupplier(
    val caseId: Int,
    val fragment: RecommendFragment
) : Function0<Any?> {
    override fun invoke(): Any? {
        return when (caseId) {
            0 -> {
                fragment.findMenuFragment()?.setContentInteractive(true)
                Unit
            }
            1 -> fragment.dramas
            // Yields null unless the host is an IndexActivity and a menu fragment exists.
            // requireNotNull throws if the layout binding is gone, so this case needs the
            // fragment's view to be alive.
            2 -> (fragment.baseActivity as? IndexActivity)?.let { host ->
                fragment.findMenuFragment()?.let { hostFragment ->
                    HomeGuideStep(host, hostFragment, requireNotNull(fragment.homeRecommendFragmentLayoutBinding).root)
                }
            }
            3 -> {
                fragment.findMenuFragment()?.setContentInteractive(true)
                Unit
            }
            4 -> fragment.resetSelection()
            5 -> fragment.resetSelection()
            else -> fragment.scheduleResume()
        }
    }
}
