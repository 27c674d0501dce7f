/*
 * A callback whose behaviour is fixed by the tag given at construction. invoke casts its argument
 * to the type that tag expects, so an instance fed any other type throws ClassCastException. Tag 0
 * handles banner clicks, 1 a user-info result for a pending icon tap, 2 a state value, and
 * anything else a cached episode page. Results reach the fragment through its view model,
 * selectedIcon, refreshIfSelected and applyEpisodeCache.
 */
package app.profile

import android.content.Intent
import com.talvatro.tianju.network.bean.BannerBean
import com.talvatro.tianju.network.bean.HomeEpisodeCacheBean
import com.talvatro.tianju.network.bean.UserInfoBean
import com.talvatro.tianju.ui.activity.AlbumSeriesListActivity
import com.talvatro.tianju.ui.activity.CoinRechargeActivity
import com.talvatro.tianju.ui.activity.CreatorCenterActivity
import app.comment.RecentPlayHelper
import app.login.LoginDialogs
import app.player.EpisodePlayerLauncher
import app.util4.SessionManager

class HomeEpisodeNavigator(
    private val fragment: HomeEpisodeFragment2,
    private val tag: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (tag) {
            0 -> {
                val banner = value as BannerBean
                fragment.viewModel.selectSeries(banner.id)
                // Type 1 shows login tips and stops when logged out; types other than 0, 1 and 2
                // start nothing, though selectSeries has already run.
                val target = when {
                    banner.type == 0 -> {
                        EpisodePlayerLauncher.createIntent(fragment.requireBaseActivity(), banner.seriesId, 0)
                    }

                    banner.type == 1 -> {
                        if (!SessionManager.isLoggedIn()) {
                            LoginDialogs.showLoginTips(fragment.requireBaseActivity(), null, null)
                            return
                        }
                        Intent(fragment.requireBaseActivity(), CoinRechargeActivity::class.java)
                    }
                    banner.type == 2 -> {
                        Intent(fragment.requireBaseActivity(), AlbumSeriesListActivity::class.java)
                            .putExtra("albumId", banner.albumId)
                            .putExtra("url", banner.imageUrl)
                    }
                    else -> return
                }
                fragment.startActivity(target)
                return
            }

            1 -> {
                val user = value as UserInfoBean
                // The pending icon is cleared before use, so a later user-info emission does not
                // reopen it; with none pending nothing happens.
                val icon = fragment.selectedIcon
                if (icon != null) {
                    fragment.selectedIcon = null
                    // Any non-zero isCreator opens the creator center; 0 opens the icon's entry
                    // under "manju".
                    if (user.isCreator != 0) {
                        fragment.startActivity(Intent(fragment.requireBaseActivity(), CreatorCenterActivity::class.java))
                    } else {
                        RecentPlayHelper.openHomeEntry(fragment, icon, "manju", null)
                    }
                }
                return
            }

            2 -> {
                // Nullable cast, so a null or any value other than 1 is ignored.
                val state = value as Int?
                if (state == 1) fragment.refreshIfSelected()
                return
            }

            else -> {
                val page = value as HomeEpisodeCacheBean
                // The source tag follows hasData: "SP_JSON" when the page has data, otherwise
                // "NO_SP_JSON".
                fragment.applyEpisodeCache(page, if (page.hasData()) "SP_JSON" else "NO_SP_JSON")
            }
        }
    }
}
