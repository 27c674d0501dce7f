package app.download2

/**
 * What the app knows of an episode before its download starts (PlayAuthHandler fills it when the
 * play auth arrives). EpisodeDownloadStore.saveMeta indexes it by episode id, video id and series
 * id, so that the SDK's task, which carries only the video, can be saved with its series.
 */
class DownloadTaskInfo {
    var episodeId: String = ""
    var seriesId: String = ""
    var videoId: String = ""
    var seriesTitle: String = ""
    var seriesCoverUrl: String = ""
    var episodeTitle: String = ""
    var episodeNumber: Int = 0
    var contentType: String = ""
}
