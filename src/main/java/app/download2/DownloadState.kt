package app.download2

/** How an episode shows in the download sheet's grid ([EpisodeGridItem]). */
enum class DownloadState {
    /** Can be downloaded. */
    PENDING,

    /** Queued, preparing or downloading. */
    DOWNLOADING,

    /** Downloaded. */
    COMPLETE,

    /** Locked or without a video to download. */
    DISABLED
}
