/*
 * Immutable snapshot of one user's playback of a series episode: identifiers, title, cover,
 * episode number, position, duration and the playing and loading flags.
 */
package app.playback

/**
 * 追剧播放状态快照。
 */
data class PlaybackState(
    val userId: String,
    val seriesId: String,
    val episodeId: String,
    val title: String,
    val coverUrl: String,
    val episodeNumber: Int,
    val positionMs: Long,
    val durationMs: Long,
    val isPlaying: Boolean,
    val isLoading: Boolean,
) {
    /**
     * Prints under the label State rather than the class name, with every field written as is.
     */
    override fun toString(): String =
        "State(userId=" + userId + ", seriesId=" + seriesId + ", episodeId=" + episodeId +
            ", title=" + title + ", coverUrl=" + coverUrl + ", episodeNumber=" + episodeNumber +
            ", positionMs=" + positionMs + ", durationMs=" + durationMs + ", isPlaying=" + isPlaying +
            ", isLoading=" + isLoading + ")"
}
