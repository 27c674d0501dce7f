package episode

/** Decides whether the episode of a page may play (a locked episode asks to be unlocked instead). */
interface OnEpisodePlayGateListener

/** Hears that an episode page started playing (the screen then shows its overlay). */
interface OnEpisodePlaybackStartedListener

/** Gets a tap on the video while a sheet covers part of it. */
interface OnVideoAreaSheetDismissListener {
    /** True when the tap closed the sheet, so playback must not toggle. */
    fun onToggleVideoPlayRequested(): Boolean
}

/** Hears the list enter (true) or leave (false) clear-screen mode, where the screen hides its controls. */
interface OnClearScreenChangedListener {
    fun onClearScreenChanged(clearScreen: Boolean)
}
