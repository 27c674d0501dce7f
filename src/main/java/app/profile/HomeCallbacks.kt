package app.profile

import app.comment2.BackHandler
import app.comment2.PlaybackAllowedDelegate
import app.comment2.ScrollListener
import episode.OnVideoAreaSheetDismissListener

class HomeCallbacks(val owner: RecommendFragment) : PlaybackAllowedDelegate, BackHandler, ScrollListener,
    OnVideoAreaSheetDismissListener {
    override fun onPositionSelected(position: Int) {
        val selectedPosition = owner.homeRecommendFragmentLayoutBinding.auiVideoListView.currentPosition
        // A negative position falls back to the list's current selection.
        val safePosition = if (position >= 0) position else selectedPosition
        // Clamped to valid episode indices, e.g. size 5 and position 9 give 4; an empty list gives
        // 0.
        owner.currentIdx = safePosition.coerceIn(0, (owner.dramas.size - 1).coerceAtLeast(0))
        owner.landscapeListModeController.enterFullscreen(owner.currentIdx)
    }

    /** A tap on a page's tip enters landscape list mode at that page. */
    override fun onItemClick(position: Int) = onPositionSelected(position)
    /**
     * Back is consumed when either sheet closes; the detail sheet is tried only if the comment
     * sheet did not collapse.
     */
    override fun handleBack(): Boolean = owner.commentSheetController?.collapseIfExpanded() == true || owner.detailSheetController?.hideSheet {} == true

    /** A tap on the video closes an open sheet (comment or detail) instead of toggling playback. */
    override fun onToggleVideoPlayRequested(): Boolean = handleBack()
}
