package episode

/** Passed with the episodes a player list shows; the list keeps it for the pages it binds. */
interface EpisodeListCallback
