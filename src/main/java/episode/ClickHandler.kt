package episode

import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity

/**
 * The episode player screen's listener on its episode list: it gates playback of locked
 * episodes, hears playback start, and closes the detail sheet when the video is tapped under it.
 */
class ClickHandler(override val activity: EpisodePlayerActivity) : EpisodePlayerCallbacks,
    OnEpisodePlayGateListener, OnEpisodePlaybackStartedListener, OnVideoAreaSheetDismissListener, OnClearScreenChangedListener,
    app.comment2.BackHandler {

    override fun onToggleVideoPlayRequested(): Boolean = activity.hideDetailSheet()

    /** Back first closes the detail sheet; true when it did. */
    override fun handleBack(): Boolean = activity.hideDetailSheet()

    override fun onClearScreenChanged(clearScreen: Boolean) = activity.updateControlsVisibility(clearScreen)
}
