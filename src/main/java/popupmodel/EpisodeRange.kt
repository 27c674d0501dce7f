package popupmodel

/** A tab of the episode sheet: episode numbers [start]..[end], both included. */
data class EpisodeRange(val start: Int, val end: Int) {
    val label: String get() = "$start-$end"
}
