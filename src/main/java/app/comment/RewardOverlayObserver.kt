/*
 * Creating the observer adds a hidden reward view near the top end of the container, starts its
 * watch-time log fetch and subscribes to the owner's lifecycle. Between start and stop it is
 * registered with StageTimer. It supplies whether the list's current episode is playing and a
 * callback that refreshes the view's progress state. On destroy it unregisters, removes the view
 * and detaches itself.
 */
package app.comment

import android.view.Gravity
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.util4.StageTimer
import com.talvatro.tianju.ui.recommendlist.AUIVideoFunctionListView
import com.talvatro.tianju.ui.view.VideoWatchRewardView

class RewardOverlayObserver(
    owner: LifecycleOwner,
    val container: CoordinatorLayout,
    val list: AUIVideoFunctionListView
) : DefaultLifecycleObserver {

    val rewardView = VideoWatchRewardView(container.context)
    private val density = container.resources.displayMetrics.density

    init {
        val width = toPx(60)
        val height = toPx(92)

        val lp = CoordinatorLayout.LayoutParams(width, height).apply {
            gravity = Gravity.END or Gravity.TOP
            marginEnd = toPx(14)
            topMargin = toPx(115)
        }

        rewardView.visibility = View.GONE

        // The index is 1, just after the first child, or 0 when the container is empty.
        container.addView(
            rewardView,
            container.childCount.coerceAtMost(1),
            lp
        )
        rewardView.fetchWatchTimeLogs()

        owner.lifecycle.addObserver(this)
    }

    fun toPx(dp: Int): Int {
        // Adding 0.5 rounds to the nearest pixel: 115 dp at density 1.5 is 172.5, which gives 173
        // px.
        return (dp * density + 0.5f).toInt()
    }

    override fun onStart(owner: LifecycleOwner) {
        StageTimer.register(
            this,
            isPlaying = {
                list.isEpisodePlaying(list.currentPosition)
            },
            render = {
                rewardView.displayUpdateProgressState()
            }
        )
    }

    override fun onStop(owner: LifecycleOwner) {
        StageTimer.unregister(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        StageTimer.unregister(this)
        container.removeView(rewardView)
        owner.lifecycle.removeObserver(this)
    }
}
