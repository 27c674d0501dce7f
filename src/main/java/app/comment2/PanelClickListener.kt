/*
 * A click listener for SeriesSheetController in which loadErrorMessage selects one action. Every
 * branch reports the click to SensorsDataAutoTrackHelper after acting, then returns.
 */
package app.comment2

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class PanelClickListener(
    private val controller: SeriesSheetController,
    private val loadErrorMessage: Int,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // loadErrorMessage 选择点击动作：0 显示剧集列表，1 切换到相关列表，2 打开剧集，其余调用 loadSeriesRank
        when (loadErrorMessage) {
            0 -> { controller.showEpisodes(); SensorsDataAutoTrackHelper.trackViewOnClick(view); return }
            1 -> {
                controller.episodeList.visibility = View.GONE
                controller.relatedList.visibility = View.VISIBLE
                controller.updateTabs(episodes = false)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return
            }
            2 -> {
                // A null or blank seriesId does nothing. When sheetVisible is true,
                // onSeriesTitleClick runs only inside hideSheet's callback; otherwise it runs at
                // once.
                controller.seriesDetails?.seriesVo?.seriesId
                    ?.takeIf { it.isNotBlank() }
                    ?.let { if (controller.sheetVisible) controller.hideSheet { controller.onSeriesTitleClick.invoke(it) } else controller.onSeriesTitleClick.invoke(it) }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return
            }
        }
        // This is reached by any other value, such as 3 or -1. Nothing loads when seriesDetails,
        // seriesVo or seriesId is null, but a blank id is passed through.
        controller.seriesDetails?.seriesVo?.seriesId?.let { controller.seriesRequestModel.loadSeriesRank(it) }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
