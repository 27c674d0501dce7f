package app.ui.callback

import com.talvatro.tianju.ui.activity.PointsFlowDetailActivity

/**
 * Play state on reloads with loadData(true), off with loadData(false).
 */
class PointsFlowCallback(
    val activity: PointsFlowDetailActivity,
) : RefreshListener, ActivityCallback {
    override fun onPlayStateOn() {
        activity.loadData(true)
    }

    override fun onPlayStateOff() {
        activity.loadData(false)
    }
}
