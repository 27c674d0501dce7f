/*
 * Turns the result of a play-auth request into either a started download or the removal of the
 * pending episode. invoke picks the branch from kind, which is fixed at construction, and casts
 * the payload to match it. Both branches clear the presenter's busy flag first. On success, a
 * VidAuth is built from the returned auth and video id, and the episode's metadata is saved to
 * EpisodeDownloadStore. The presenter's episode ids are then updated, and the VidAuth and metadata
 * go to the presenter's download manager.
 */
package app.download2

import com.aliyun.player.source.Definition
import com.aliyun.player.source.VidAuth
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.GetPlayAuthBean
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import app.download.EpisodeDownloadStore
import app.util4.AppUtils

/**
 * Callback for the GetPlayAuth request: kind 0 handles the returned play auth, any other kind an error message.
 */
class PlayAuthHandler(
    private val presenter: SeriesDownloadPresenter2,
    private val episode: SeriesEpisodeList,
    private val kind: Int,
) : (Any?) -> Unit {
    /**
     * If the payload's type does not match kind, the cast throws ClassCastException, so callers
     * must pair kind 0 with a GetPlayAuthBean and other kinds with a String.
     */
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> onSuccess(p1 as GetPlayAuthBean)
            else -> onFailure(p1 as String)
        }
    }

    private fun onSuccess(payload: GetPlayAuthBean) {
        presenter.isDownloadBusy = false
        val fallbackVid = episode.videoId
        val playAuth = payload.playAuth?.trim().orEmpty()
        // A blank returned video id, such as "  " trimmed to "", falls back to the episode's own
        // videoId, also trimmed.
        val vid = payload.videoMeta?.videoId?.trim().orEmpty().ifBlank { fallbackVid.trim() }
        val builtVidAuth = if (playAuth.isNotEmpty() && vid.isNotEmpty()) {
            VidAuth().apply {
                this.vid = vid
                this.playAuth = playAuth
                definition = listOf(Definition.DEFINITION_AUTO)
            }
        } else {
            null
        }
        // A VidAuth is built only when both the trimmed auth and the trimmed vid are non-empty;
        // otherwise the user sees a toast and the episode is passed to onDownloadRemoved.
        if (builtVidAuth == null) {
            AppUtils.showToast(presenter.context.getString(R.string.replay_unavailable))
            presenter.onDownloadRemoved(episode.episodeId)
            return
        }
        val finalSeriesId = presenter.seriesId.ifBlank { episode.seriesId }
        val downloadVid = builtVidAuth.vid
        val meta = DownloadTaskInfo()
        meta.episodeId = episode.episodeId
        meta.seriesId = finalSeriesId
        meta.videoId = downloadVid
        meta.seriesTitle = presenter.seriesTitle
        meta.seriesCoverUrl = presenter.seriesCoverUrl
        meta.episodeTitle = episode.title
        meta.episodeNumber = episode.episodeNumber
        meta.contentType = "manju"
        // Indexes the metadata by episode id, video id and series id
        EpisodeDownloadStore.saveMeta(meta)
        // currentEpisodeId gets the video id, while lastEpisodeId gets the episode id.
        presenter.currentEpisodeId = downloadVid
        presenter.lastEpisodeId = episode.episodeId
        presenter.downloadManager.prepareDownload(builtVidAuth, meta)
    }

    private fun onFailure(message: String) {
        presenter.isDownloadBusy = false
        if (message.isNotBlank()) {
            AppUtils.showToast(message)
        }
        // This runs even when the message is blank and no toast is shown.
        presenter.onDownloadRemoved(episode.episodeId)
    }
}
