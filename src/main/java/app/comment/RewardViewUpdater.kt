package app.comment

import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.episode.EpisodeAdapter
import androidx.core.view.ViewCompat
import app.util4.GlobalState
import app.util4.StageTimer

class RewardViewUpdater(private val mode: Int, private val host: RewardOverlayObserver) : () -> Any {

    /**
     * Mode 0 returns whether the selected episode item is shown and unlocked. Other modes update
     * the reward view and return Unit.
     */
    override fun invoke(): Any {
        when (mode) {
            0 -> {
                val rv_data = host.list
                return rv_data.isAttachedToWindow && rv_data.isShown && run {
                    val pos = rv_data.currentPosition
                    // An unlocked episode is one the viewer may play.
                    pos in rv_data.episodeList.indices && rv_data.episodeList[pos].isAllowPlay
                }
            }
            else -> {
                val visible = StageTimer.isRunning() && !GlobalState.enabled
                host.rewardView.visibility = if (visible) View.VISIBLE else View.GONE
                // Status bar inset (type mask 1), falling back to 24dp
                val topInset = ViewCompat.getRootWindowInsets(host.container)?.getInsets(1)?.top ?: host.toPx(24)
                // The margin places the view 91 units below the top inset, or below the 24
                // fallback when insets are unavailable.
                val margin = topInset + host.toPx(91)
                val params = host.rewardView.layoutParams as CoordinatorLayout.LayoutParams
                // Layout params are reassigned only when the margin changes, so repeated calls do
                // not request a relayout.
                if (params.topMargin != margin) {
                    params.topMargin = margin
                    host.rewardView.layoutParams = params
                }
                if (visible) host.rewardView.refreshState()
                return Unit
            }
        }
    }

}
