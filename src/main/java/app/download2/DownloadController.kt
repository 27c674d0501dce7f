package app.download2

/**
 * What the episode download sheet (EpisodeDownloadSheetDialog) asks of its presenter: the grid,
 * taps, batch selection and downloading. SeriesDownloadPresenter serves audio dramas,
 * SeriesDownloadPresenter2 video episodes.
 */
interface DownloadController {
    fun downloadItems(): List<EpisodeGridItem>

    fun selectedCount(): Int

    /** Selects every episode that can still be downloaded. */
    fun selectAllItems()

    fun clearSelection()

    /** A tap on the episode at [index]; in [selectMode] it toggles the selection. */
    fun toggleItem(index: Int, selectMode: Boolean)

    fun downloadSelected()

    /** Stops listening to the download manager. */
    fun release()
}
