package app.event.model

/**
 * One row of watch_drama_table: how far the user got in an audio drama ([dramaId] is the series,
 * [dramaSeriesId] the episode last played, times in ms).
 */
data class WatchDramaBean(
    var id: Long,
    var dramaId: String?,
    var dramaName: String?,
    var dramaDesc: String?,
    var dramaPic: String?,
    var userId: String?,
    var dramaSeriesId: String?,
    var name: String?,
    var currentPlayTime: Long?,
    var totalTime: Long?,
    var episodeNumber: Int,
    var updatedAt: Long,
)
