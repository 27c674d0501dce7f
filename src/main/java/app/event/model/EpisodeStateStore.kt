package app.event.model

import java.util.concurrent.ConcurrentHashMap

/**
 * The latest known like / comment state of each episode by episode id, merged from
 * EpisodeInteractSyncEvent, so that lists built later show the same counts as the player.
 */
object EpisodeStateStore {
    val states: MutableMap<String, EpisodeInteractSyncEvent> = ConcurrentHashMap()
}
