package fragment

/** Told when a player fragment's playback view should replace its loading view. */
interface FragmentCallback {
    fun showPlaybackView()

    fun notifyListener()
}
