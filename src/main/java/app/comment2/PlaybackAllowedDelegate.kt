package app.comment2

/**
 * Set on a video list to gate playback; the list reads the gate's page state (see
 * AUIVideoFunctionListView.isPlaybackAllowed).
 */
interface PlaybackAllowedDelegate
