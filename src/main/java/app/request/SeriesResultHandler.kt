/*
 * Routes one request result into a DramaViewModel live data chosen by kind, so a single class can
 * act as the success or failure handler of several requests. Kinds 2 and 3 both post to
 * pageLiveData.
 */
package app.request

import app.util3.AppContext
import app.util4.AppUtils
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.SeriesDetails
import com.talvatro.tianju.network.bean.SeriesInteractionResult

class SeriesResultHandler(private val owner: DramaViewModel, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> owner.likeLiveData.l(p1 as SeriesDetails?)
            1 -> owner.messageLiveData.l(p1 as String)
            2 -> owner.pageLiveData.l(p1 as BasePageResponse<*>?)
            3 -> owner.pageLiveData.l(p1 as BasePageResponse<*>?)
            4 -> owner.otherPageLiveData.l(p1 as BasePageResponse<*>?)
            else -> {
                // Any kind outside 0 to 4 treats the value as an interaction result.
                val result = p1 as SeriesInteractionResult?
                if (result != null) {
                    owner.collectStatusLiveData.l(result.collectStatus)
                }
                // With pointsNum at 0, either from the server or from the fallback, no toast is
                // shown.
                val pointsNum = result?.taskReward?.pointsNum ?: 0
                // Announce the points earned from the interaction task
                if (pointsNum > 0) {
                    val message = AppContext.getContext().getString(2131886593, pointsNum)
                    AppUtils.showToast(message)
                }
            }
        }
    }
}
