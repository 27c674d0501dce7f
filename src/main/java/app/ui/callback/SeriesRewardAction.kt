/*
 * Runs the reward actions of the series detail screen as zero-argument callbacks, with id choosing
 * the action. Ids 0 and 1 open the weekly reward rank and the per-series reward rank, id 3 shows
 * SeriesRewardPopup, and id 2 reloads the series detail and refreshes the player. The popup
 * receives an id 2 instance as its callback, and any other id clears goldPayDialog.
 */
package app.ui.callback

import android.content.Intent
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity
import com.talvatro.tianju.ui.activity.SeriesRewardRankActivity
import com.talvatro.tianju.ui.activity.SeriesRewardWeeklyActivity
import com.talvatro.tianju.ui.popup.SeriesRewardPopup
import com.lxj.xpopup.core.PopupInfo
import kotlin.jvm.internal.Lambda

class SeriesRewardAction(val activity: SeriesNewDetailsActivity, val id: Int) : Lambda<Unit>(0),
    Function0<Unit> {
    override fun invoke() {
        when (id) {
            0 -> {
                if (activity.ensureLoggedIn()) {
                    activity.startActivity(
                        Intent(activity, SeriesRewardWeeklyActivity::class.java)
                            .putExtra("type", activity.seriesType)
                    )
                }
            }

            1 -> {
                // The rank screen is keyed by seriesId, so a blank id opens nothing even when the
                // user is logged in.
                if (activity.ensureLoggedIn() && activity.seriesId.isNotBlank()) {
                    activity.startActivity(
                        Intent(activity, SeriesRewardRankActivity::class.java)
                            .putExtra("seriesId", activity.seriesId)
                    )
                }
            }

            2 -> {
                activity.detailViewModel.loadSeriesDetail(activity.seriesId)
                activity.playerManager.refreshDefault()
            }

            3 -> {
                if (activity.ensureLoggedIn()) {
                    val popup = activity.rewardPopup
                    // Both a null popup and a popup that is not currently shown pass this check,
                    // so a second tap while the popup is up does nothing.
                    if (popup?.isShow() != true) {
                        val newPopup = SeriesRewardPopup(
                            activity,
                            activity.seriesId,
                            SeriesRewardAction(activity, 2)
                        )
                        // The new popup is stored before show(), so the next tap can see that it
                        // is already shown.
                        activity.rewardPopup = newPopup
                        val info = PopupInfo()
                        info.c = true
                        info.d = null
                        info.e = null
                        info.h = false
                        info.j = null
                        info.n = true
                        info.p = true
                        info.o = true
                        info.b = false
                        info.a = false
                        info.m = false
                        info.i = false
                        newPopup.popupInfo = info
                        newPopup.show()
                    }
                }
            }
            else -> activity.goldPayDialog = null
        }
    }

}
