package episode

/** The episode player's shared callbacks that need no screen state. */
object EpisodeLambdas {
    /** Asked for the user id when a profile slide starts without one: nothing to do. */
    @JvmField
    val slideCallback: () -> Unit = {}
}
