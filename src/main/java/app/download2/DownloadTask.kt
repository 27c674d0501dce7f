package app.download2

import com.aliyun.player.source.VidAuth

/**
 * One video episode download of the download manager ([app.download.DownloadManager]), and the form in which
 * EpisodeDownloadStore hands stored rows back (AppUtils.toEpisodeInfo). [status] is the manager's
 * state code: 1 idle, 2 preparing, 3 waiting, 4 downloading, 5 stopped, 6 complete, 7 error.
 */
class DownloadTask {
    var taskId: String = ""
    var userId: String = ""
    var episodeId: String = ""
    var videoId: String = ""
    var vidAuth: VidAuth? = null
    var quality: String = ""
    var qualityIndex: Int = 0
    var format: String = ""
    var filePath: String = ""
    var fileSize: Long = 0
    var durationSec: Long = 0
    var downProgress: Int = 0
    var status: Int = 1
    var seriesId: String = ""
    var seriesTitle: String = ""
    var seriesCoverUrl: String = ""
    var episodeTitle: String = ""
    var episodeCoverUrl: String = ""
    var episodeNumber: Int = 0
    var contentType: String = ""
    var watchPercent: Int = 0
    var watchDurationSec: Int = 0
    var vidType: Int = 0

    /** [status] as a [DownloadStatus], null for a code it does not name. */
    val downloadStatus: DownloadStatus?
        get() = DownloadStatus.of(status)
}
