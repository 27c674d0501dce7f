package app.comment2

import app.comment.CommentLocator

class SeriesRequestCoroutine(
    private val viewModel: String,
    private val episode: String,
    private val seriesId: String
) {
    /**
     * A new CommentLocator is created on each call, and the constructor values pass through
     * unchanged.
     */
    suspend fun locate(): String {
        return CommentLocator().locateComment("", viewModel, episode, seriesId)
    }
}
