/*
 * One callback serves an EpisodePlayerActivity in three ways, chosen by kind. Kind 0 takes a
 * SeriesDetails, refills the episode list and list view, and clamps the starting index. Kind 1
 * attaches an StsTokenBean to the episode now playing. Any other kind takes an Int as the new
 * episode index. Each branch casts data without a check, so a value of the wrong type throws
 * ClassCastException.
 */
package app.factory

import com.talvatro.tianju.AUIVideoEpisode.EpisodePlayerActivity
import com.talvatro.tianju.AUIVideoEpisode.view.AUIVideoEpisodeListView
import com.talvatro.tianju.network.bean.SeriesDetails
import com.talvatro.tianju.network.bean.StsTokenBean

class EpisodePlayerCallback(
    val activity: EpisodePlayerActivity,
    val kind: Int,
) : (Any?) -> Unit {

    override fun invoke(data: Any?) {
        when (kind) {
            0 -> {
                val response = data as SeriesDetails

                activity.seriesDetails = response
                activity.episodeList.apply {
                    clear()
                    addAll(response.episodes)
                }
                (activity.episodePlayerLayoutBinding.episodeListView
                        as AUIVideoEpisodeListView).updateSeriesDetails(activity.seriesDetails)

                // 更新初始集索引
                activity.currentEpisodeIndex = if (activity.seriesDetails.episodes.isNotEmpty()) {
                    // Clamps a stale index into the new range; for example, index 7 with 5
                    // episodes becomes 4.
                    activity.currentEpisodeIndex.coerceIn(0, activity.seriesDetails.episodes.lastIndex)
                } else {
                    0
                }

                (activity.episodePlayerLayoutBinding.episodeListView
                        as AUIVideoEpisodeListView).setInitialEpisodeIndex(
                    activity.currentEpisodeIndex
                )

            }
            1 -> {
                val response = data as StsTokenBean?

                activity.seriesDetails.episodes.forEach {
                    // Every episode whose videoId matches currentVideoId gets the token, which may
                    // be null.
                    if (it.videoId == activity.currentVideoId) {
                        it.stsTokenVo = response
                    }
                }
                (activity.episodePlayerLayoutBinding.episodeListView
                        as AUIVideoEpisodeListView).updateSeriesDetails(activity.seriesDetails)
                 (activity.episodePlayerLayoutBinding.episodeListView
                         as AUIVideoEpisodeListView).setOnBackground(false)
            }
            else -> {
                val response = data as Int
                // An index of -1 or of size is ignored, so the current index stays as it was.
                if (response in 0 until activity.episodeList.size) {
                    activity.currentEpisodeIndex= response
                }
            }
        }
    }
}
