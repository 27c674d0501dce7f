package episode

/**
 * Passed with the episodes a player list shows; the list keeps it for the pages it binds and runs
 * it once its adapter has taken the episodes.
 */
interface EpisodeListCallback : Runnable
