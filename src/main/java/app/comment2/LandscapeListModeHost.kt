package app.comment2

/** A screen whose video list can go to landscape list mode; the list asks it to leave that mode. */
interface LandscapeListModeHost {
    fun onLandscapeExit()
}
