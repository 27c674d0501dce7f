/*
 * Adapts several listener interfaces onto one target object and forwards each event to that
 * target. Playback events ignore the playId the player reports. Instead they are sent to the
 * holder's playbackListener with the holder's safe list position, so the receiver sees where in
 * the list the event happened. An image-picker result rebuilds the popup's selections, and a
 * pull-to-refresh restarts the feed's paging.
 */
package app.profile

import app.episode.FunctionListViewHolder
import app.event.model.FeedbackImageItem
import com.aliyun.player.bean.ErrorInfo
import com.aliyun.player.bean.InfoBean
import com.talvatro.tianju.ui.popup.FeedbackReplyPopup
import media.PickedImage
import picker.PickImageListener
import playback.PlaybackEventListener
import app.playback.PlaybackListener
import throttle.ThrottleGate
import video.VideoPlayerErrorListener
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * target's type depends on the callback. Playback callbacks cast it to FunctionListViewHolder, the
 * image result casts it to FeedbackReplyPopup, and a pull-to-refresh to RecommendFragment. A
 * mismatch throws ClassCastException.
 */
class ListenerBridge(
    val target: Any
) : PlaybackEventListener, PickImageListener, VideoPlayerErrorListener, PlaybackListener,
    SwipeRefreshLayout.OnRefreshListener {
    constructor() : this(ThrottleGate(500L))

    override fun onProgressChanged(playId: Int, progress: Long) {
        val outer = target as FunctionListViewHolder
        outer.refresh()
        // refresh runs before the position is forwarded, and a null playbackListener drops the
        // event after that refresh.
        outer.playbackListener?.onPositionChanged(FunctionListViewHolder.getSafePosition(outer), progress)
    }

    override fun onPlayerInfo(playId: Int, bean: InfoBean) {
        val outer = target as FunctionListViewHolder
        outer.playbackListener?.onPlayerInfo(FunctionListViewHolder.getSafePosition(outer), bean)
    }

    override fun onResult(result: ArrayList<PickedImage?>) {
        val outer = target as FeedbackReplyPopup
        // The raw pick list is copied whole, nulls included, while selectedImages below is
        // filtered.
        outer.selectedPaths.clear()
        (target.selectedPaths as ArrayList<PickedImage?>).addAll(result)
        val images = target.selectedImages
        images.clear()
        for (item in result) {
            val path = item?.localPath ?: item?.filePath
            // Entries count only when non-null with a non-blank path, and localPath wins over
            // filePath. At most three are kept: five valid picks give three images, and the last
            // two are dropped.
            if (item != null && !path.isNullOrBlank() && images.size < 3) {
                images.add(FeedbackImageItem(path))
            }
        }
        // Called after both lists are rebuilt, so the refreshed view reads the final state.
        target.refreshImageList()
    }

    /**
     * Player errors are accepted and nothing is done with them.
     */
    override fun onError(error: ErrorInfo) {
    }

    /**
     * A stop is reported through onPlayStateChanged with true in the same slot that
     * onPlayStateChanged below fills with isPlaying.
     */
    override fun onPlaybackStopped(playId: Int) {
        val outer = target as FunctionListViewHolder
        outer.playbackListener?.onPlayStateChanged(FunctionListViewHolder.getSafePosition(outer), true)
    }

    override fun onEpisodeCompleted(playId: Int) {
        val outer = target as FunctionListViewHolder
        outer.playbackListener?.onEpisodeCompleted(FunctionListViewHolder.getSafePosition(outer))
    }

    override fun onPlayStateChanged(playId: Int, isPlaying: Boolean) {
        val outer = target as FunctionListViewHolder
        outer.playbackListener?.onPlayStateChanged(FunctionListViewHolder.getSafePosition(outer), isPlaying)
    }

    /** The recommend feed pulled down: reloads from the first page. */
    override fun onRefresh() {
        val fragment = target as RecommendFragment
        // page is reset to 1 before loading. SeriesEventHandler case 7 reads page 1 as "replace
        // the list" rather than "append".
        fragment.page = 1
        fragment.loadNextPage()
    }
}
