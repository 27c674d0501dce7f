/*
 * Picks the video tracks from a player track list, orders them with widestTrackComparator, and
 * labels each by its position, publishing the labelled tracks in GlobalState.listeners.
 */
package app.comment

import android.content.Context
import app.util4.GlobalState
import com.aliyun.player.nativeclass.TrackInfo
import com.talvatro.tianju.R

object VideoTrackUtils {

    fun filterVideoTracks(list: List<TrackInfo>?): List<TrackInfo> {
        return list
            ?.filter { it.type == TrackInfo.Type.TYPE_VIDEO }
            ?.sortedWith(widestTrackComparator)
            .orEmpty()
    }

    fun assignDescriptions(list: List<TrackInfo>?, context: Context) {
        val tracks = filterVideoTracks(list)
        // Cleared first so the list holds only this call's tracks; a null input leaves it empty.
        GlobalState.listeners.clear()
        tracks.forEachIndexed { i, trackInfo ->
            trackInfo.description = trackDescription(context, i)
            GlobalState.listeners.add(trackInfo)
        }
    }

    fun trackDescription(context: Context, index: Int): String {
        // Position 0 gets auto, 1 adaptive_match, any other such as 3 gets hls.
        val resId = when (index) {
            0 -> R.string.auto
            1 -> R.string.adaptive_match
            -1 -> R.string.unknown
            else -> R.string.hls
        }
        return context.getString(resId)
    }
}
