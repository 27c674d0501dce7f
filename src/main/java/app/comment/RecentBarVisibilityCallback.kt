package app.comment

/**
 * Told whether the recent-play bar has an item to show (LoadRecentPlayLambda). It records it in
 * [FloatingPlayerBar.recentPlayPending] and lets [FloatingPlayerBar.updateVisibility] pick the bar.
 */
class RecentBarVisibilityCallback(private val bar: FloatingPlayerBar, private val kind: Int) : (Boolean) -> Unit {
    override fun invoke(hasItem: Boolean) {
        bar.recentPlayPending = hasItem
        bar.updateVisibility()
    }
}
