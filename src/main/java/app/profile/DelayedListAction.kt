package app.profile

import app.comment2.LandscapeListModeHost
import com.talvatro.tianju.AUIVideoListCommon.AUIVideoListView
import com.talvatro.tianju.ui.recommendlist.AUIVideoFunctionListView

/**
 * 按 kind 执行的列表视图操作
 */
class DelayedListAction(
    private val target: AUIVideoFunctionListView,
    private val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> (target as AUIVideoListView).setSuppressItemClick(false)
            1 -> {
                val landHost = target.landscapeListModeHost
                if (landHost != null) {
                    landHost.onLandscapeExit()
                } else {
                    val ctx = target.hostContext
                    if (ctx is LandscapeListModeHost) {
                        ctx.onLandscapeExit()
                    }
                }
            }
            else -> (target as AUIVideoListView).setSuppressItemClick(false)
        }
    }
}
