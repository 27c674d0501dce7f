/*
 * Returns mapAll over the current user's download rows.
 */
package app.download

object RecentItemsFunction : () -> Any? {
    override fun invoke(): Any? = EpisodeDownloadStore.mapAll(
        EpisodeDownloadStore.getDao().listByUser(EpisodeDownloadStore.getCurrentUserId())
    )
}
