/*
 * Maps an integer kind to one of four behaviours behind a single (Any?) -> Any? function type: a
 * series has-update test, a home tab fragment factory, and two toast consumers that skip blank
 * messages. The companion holds one shared instance per kind.
 */
package app.profile

import com.talvatro.tianju.network.bean.SeriesListBean
import app.util4.AppUtils

class ProfileActionLambda(private val kind: Int) : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = when (kind) {
        0 -> {
            (item as SeriesListBean).hasUpdate == true
        }

        1 -> {
            // Feed types 0, 1 and 2 each pick a fragment; any other number throws.
            when (val feedType = (item as Number).toInt()) {
                0 -> RecommendFragment()
                1 -> HomeEpisodeFragment2()
                2 -> HomeEpisodeFragment()
                else -> throw IllegalArgumentException("Unknown home top tab: $feedType")
            }
        }

        2 -> {
            val msg = item as String
            if (msg.isNotBlank()) {
                AppUtils.showToast(msg)
            }
            Unit
        }

        else -> {
            val msg = item as String
            if (msg.isNotBlank()) {
                AppUtils.showToast(msg)
            }
            Unit
        }
    }

    companion object {
        val hasUpdateFilter = ProfileActionLambda(0)
        val tabFactory = ProfileActionLambda(1)
        val nonBlankConsumer = ProfileActionLambda(2)
        val nonBlankConsumerAlt = ProfileActionLambda(3)
    }
}
