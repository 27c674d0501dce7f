package app.event.model

/** A play event of the episode list: the episode's index in the list and the progress (s) reached. */
data class EpisodeClickEvent(
    val episodeIndex: Int,
    val progress: Int
)
